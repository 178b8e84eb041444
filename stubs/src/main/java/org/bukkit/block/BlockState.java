// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class BlockState {
	protected final Block block;
	private final Inventory inventory;

	BlockState(Block block, Inventory inventory) {
		this.block = block;
		this.inventory = inventory;
	}

	/** The container's live inventory, or null for a block that holds none. */
	public Inventory getInventory() {
		return inventory;
	}
}
