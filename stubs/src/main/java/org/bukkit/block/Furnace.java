// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Furnace extends BlockState {
	Furnace(Block block, Inventory inventory) {
		super(block, inventory);
	}
}
