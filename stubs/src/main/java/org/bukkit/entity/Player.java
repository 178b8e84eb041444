// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Player here starts as op, and hasPermission checks only nodes given by setPermission, unlike
 * Bukkit, where ops and permission defaults also grant nodes never set.
 */
public class Player implements CommandSender {
	private final String name;
	private Location location;
	private boolean op = true;
	private final HashSet<String> permissions = new HashSet<String>();
	private ItemStack itemInHand = new ItemStack(0);
	/** Every message the player got, colour codes dropped. */
	public final ArrayList<String> messages = new ArrayList<String>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void setPermission(String node, boolean on) {
		if (on)
			permissions.add(node);
		else
			permissions.remove(node);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	@Override
	public void sendMessage(String message) {
		String plain = message.replaceAll("\u00a7.", "");
		messages.add(plain);
		System.out.println("[" + name + "] " + plain);
	}
}
