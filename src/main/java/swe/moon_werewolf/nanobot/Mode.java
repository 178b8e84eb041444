package swe.moon_werewolf.nanobot;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;

/**
 * A named scan mode with three id lists by layer. Layer 0 (ore) is air and the blocks that hang on
 * a neighbour: a scan stops on them unless they are food, removal takes them first and building
 * places them last. Layer 2 (smelt) is sand and gravel, which spread to each other. Layer 1
 * (mineral) is every other block, and its list is the mode's own food.
 */
public class Mode {
	private static ArrayList<Mode> modes = null;
	private static final Integer[] ORE = { 0, 6, 27, 28, 37, 38, 50, 55, 63, 64, 65, 66, 68, 69, 70, 71, 72, 75, 76, 77 };
	private static final Integer[] SMELT = { 12, 13 };
	private String name;
	private HashSet<?>[] layers = { in.makeHashSet(ORE), new HashSet<Integer>(), in.makeHashSet(SMELT) };
	private boolean addBlockOnHit = false;
	private boolean colorMode = false;

	/**
	 * A mode of its own; only load() registers modes.
	 */
	public Mode(String name) {
		this.name = name;
	}

	/**
	 * The built-in modes, registered in code because this runs before the data folder is known.
	 * The first one is the default.
	 */
	public static void load() {
		modes = new ArrayList<Mode>();
		modes.add(new Mode(ChatColor.WHITE + "Normal").addBlockOnHit(true));
		Mode color = new Mode(ChatColor.WHITE + "Color").addBlockOnHit(true);
		// The scan spreads only to blocks of the same data byte, such as one wool colour.
		color.colorMode = true;
		modes.add(color);
	}

	/**
	 * Case and colour codes are ignored. A null or unknown name gives null.
	 */
	public static Mode getMode(String name) {
		for (Mode m : modes)
			if (name != null && plain(m.name).equalsIgnoreCase(plain(name)))
				return m;
		return null;
	}

	private static String plain(String s) {
		return s.replaceAll("\u00a7.", "");
	}

	public static Mode getDefaultMode() {
		return modes.get(0);
	}

	public static void getReadyForGc() {
		modes = null;
	}

	public String getName() {
		return name;
	}

	public Mode addBlockOnHit(boolean add) {
		this.addBlockOnHit = add;
		return this;
	}

	public boolean isAddingBlockOnHit() {
		return addBlockOnHit;
	}

	public boolean useColorMode() {
		return colorMode;
	}

	public boolean contains(int layer, int id) {
		return layers[layer].contains(id);
	}

	/**
	 * The layer whose list holds id, else 1.
	 */
	public int getLayer(int id) {
		for (int i = 0; i < layers.length; i++)
			if (contains(i, id))
				return i;
		return 1;
	}

	public void addAllFood(HashSet<Integer> food) {
		for (Object id : layers[1])
			food.add((Integer) id);
	}
}
