/*
 * Holds a position as three doubles with no world attached, converts it from and to a Bukkit
 * location, and floors each coordinate to get the block it lies in.
 */
package swe.moon_werewolf.nanobot.blueprint;

import org.bukkit.World;

/**
 * The plug-in's own position, free of any world, so that members can hold offsets in it.
 */
public class Location {
	private double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location(Location l) {
		this(l.getX(), l.getY(), l.getZ());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double value) {
		x = value;
	}

	public void setY(double value) {
		y = value;
	}

	public void setZ(double value) {
		z = value;
	}

	/**
	 * Floors instead of casting, so x of -0.5 gives block -1 where (int) would give 0, and
	 * negative coordinates land in the right block.
	 */
	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	@Override
	public Location clone() {
		return new Location(this);
	}

	public static Location convert(org.bukkit.Location l) {
		return new Location(l.getX(), l.getY(), l.getZ());
	}

	/**
	 * The world is given only here, when the position goes back to the server.
	 */
	public org.bukkit.Location getBukkitLocation(World world) {
		return new org.bukkit.Location(world, x, y, z);
	}
}
