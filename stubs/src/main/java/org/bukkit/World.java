// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.Inventory;

/**
 * One flat world kept in memory: bedrock at y 0, stone up to 59, dirt 60 to 62, grass at 63 and
 * air above, with x and z unbounded.
 */
public class World {
	/** What one position holds; a sign's text and a container's items go with the block. */
	public static class Cell {
		public int id;
		public byte data;
		public String[] lines = { "", "", "", "" };
		private Inventory inventory;

		Cell(int id) {
			this.id = id;
		}

		/** The live inventory of a container with that many slots. */
		public Inventory inventory(int size) {
			if (inventory == null)
				inventory = new Inventory(size);
			return inventory;
		}

		/** A new type drops the old data, text and items. */
		public void setId(int newId) {
			if (newId != id) {
				data = 0;
				lines = new String[] { "", "", "", "" };
				inventory = null;
			}
			id = newId;
		}
	}

	private final Server server;
	private final String name;
	private final HashMap<String, Cell> cells = new HashMap<String, Cell>();

	World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public int getBlockTypeIdAt(int x, int y, int z) {
		return cell(x, y, z).id;
	}

	public int getBlockTypeIdAt(Location l) {
		return getBlockTypeIdAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	public Cell cell(int x, int y, int z) {
		String key = x + " " + y + " " + z;
		Cell c = cells.get(key);
		if (c == null) {
			c = new Cell(y == 0 ? 7 : y > 0 && y < 60 ? 1 : y >= 60 && y < 63 ? 3 : y == 63 ? 2 : 0);
			cells.put(key, c);
		}
		return c;
	}

	/**
	 * Called after a block changed: the block above it gets a physics event, and unless a listener
	 * cancels it, sand or gravel there with air beneath falls to the first non-air block below.
	 */
	public void changed(int x, int y, int z) {
		Block above = getBlockAt(x, y + 1, z);
		BlockPhysicsEvent event = new BlockPhysicsEvent();
		server.getPluginManager().callEvent(event);
		int id = above.getTypeId();
		if (event.isCancelled() || (id != 12 && id != 13) || getBlockTypeIdAt(x, y, z) != 0)
			return;
		int to = y;
		while (to > 0 && getBlockTypeIdAt(x, to - 1, z) == 0)
			to--;
		byte data = above.getData();
		Block landed = getBlockAt(x, to, z);
		landed.setTypeId(id);
		landed.setData(data);
		above.setTypeId(0);
	}
}
