// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.inventory;

public class ItemStack {
	private final int typeId;
	private int amount = 1;
	private short durability;

	public ItemStack(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(typeId);
		copy.amount = amount;
		copy.durability = durability;
		return copy;
	}
}
