// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit;

/**
 * Only the ids that the plug-in's default settings and modes name and a few common blocks; any
 * other id has no Material.
 */
public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7), WATER(8),
	STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), SAND(12), GRAVEL(13), LOG(17), GLASS(20),
	DISPENSER(23), POWERED_RAIL(27), DETECTOR_RAIL(28), WOOL(35), YELLOW_FLOWER(37), RED_ROSE(38),
	BROWN_MUSHROOM(39), RED_MUSHROOM(40), TNT(46), TORCH(50), FIRE(51), WOOD_STAIRS(53), CHEST(54),
	REDSTONE_WIRE(55), FURNACE(61), BURNING_FURNACE(62), SIGN_POST(63), WOODEN_DOOR(64), LADDER(65),
	RAILS(66), COBBLESTONE_STAIRS(67), WALL_SIGN(68), LEVER(69), STONE_PLATE(70), IRON_DOOR_BLOCK(71),
	WOOD_PLATE(72), REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76), STONE_BUTTON(77), SNOW(78),
	MONSTER_EGGS(97), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Ids from 256 up are items. */
	public boolean isBlock() {
		return id < 256;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
