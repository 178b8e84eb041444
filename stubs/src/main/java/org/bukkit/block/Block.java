// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A view of one position of the world; every change fires physics for the block above. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World.Cell cell() {
		return world.cell(x, y, z);
	}

	public int getTypeId() {
		return cell().id;
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public byte getData() {
		return cell().data;
	}

	public void setTypeId(int id) {
		cell().setId(id);
		world.changed(x, y, z);
	}

	/** Air holds no data. */
	public void setData(byte data) {
		cell().data = getTypeId() == 0 ? 0 : data;
		world.changed(x, y, z);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	/** A Chest, Furnace, Dispenser or Sign by the type id, else a plain BlockState. */
	public BlockState getState() {
		World.Cell c = cell();
		switch (c.id) {
		case 54:
			return new Chest(this, c.inventory(27));
		case 61:
		case 62:
			return new Furnace(this, c.inventory(3));
		case 23:
			return new Dispenser(this, c.inventory(9));
		case 63:
		case 68:
			return new Sign(this, c.lines.clone());
		default:
			return new BlockState(this, null);
		}
	}
}
