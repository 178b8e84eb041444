package swe.moon_werewolf.nanobot;

/**
 * The field separator of the undo and save lines, and the member key built with it.
 */
public class Compactor {

	public static String getSep() {
		return "~";
	}

	/**
	 * The three block coordinates joined by the separator, for example 5~64~-3.
	 */
	public static String getData(int x, int y, int z) {
		return x + getSep() + y + getSep() + z;
	}
}
