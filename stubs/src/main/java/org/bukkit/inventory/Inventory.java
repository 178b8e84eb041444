// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.inventory;

/** Slots of a container; an empty slot is null. */
public class Inventory {
	private final ItemStack[] contents;

	public Inventory(int size) {
		contents = new ItemStack[size];
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < contents.length; i++)
			contents[i] = i < items.length ? items[i] : null;
	}

	public void clear() {
		setContents(new ItemStack[0]);
	}
}
