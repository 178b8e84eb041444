/*
 * Static helpers for command arguments, arrays, regex matching, undo file paths and the rotation
 * of blueprint members. They keep no state and do not call one another, except the padding
 * overload of ExtendArray, which builds on the plain one.
 */
package swe.moon_werewolf.nanobot;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.blueprint.NanoMemmory;

public class in {

	/**
	 * Splits arguments by whether they contain "+" or "-": special=true keeps only those,
	 * special=false keeps the rest. Null entries are kept in both cases.
	 */
	public static String[] getSpecialCommand(String[] array, boolean special) {
		ArrayList<String> temp = new ArrayList<String>();
		for (String s : array) {
			if (s == null) {
				temp.add(s);
			}
			if (s != null) {
				if ((s.contains("+")) || (s.contains("-"))) {
					if (special) {
						temp.add(s);
					}
				} else if (!special) {
					temp.add(s);
				}
			}
		}
		return temp.toArray(new String[temp.size()]);
	}

	public static boolean inArray(Integer search, Integer[] array) {
		for (int element : array)
			if (element == search)
				return true;
		return false;
	}

	public static boolean inArray(String search, String[] array) {
		for (String element : array)
			if ((element != null) && (element.equalsIgnoreCase(search)))
				return true;
		return false;
	}

	/**
	 * Copies into a new array of length extend, which truncates a longer input or pads it with
	 * nulls. For example, ["a","b"] with 4 gives ["a","b",null,null].
	 */
	public static String[] ExtendArray(String[] aTxt, int extend) {
		String[] sArray = new String[extend];
		for (int i = 0; i < Math.min(extend, aTxt.length); i++) {
			sArray[i] = aTxt[i];
		}
		return sArray;
	}

	/**
	 * Any null in the result is replaced, including nulls that were already in the input. For
	 * example, ["a","b"] with 4 and "x" gives ["a","b","x","x"].
	 */
	public static String[] ExtendArray(String[] array, int extend, String add) {
		String[] sArray = ExtendArray(array, extend);
		for (int i = 0; i < sArray.length; i++) {
			if (sArray[i] == null) {
				sArray[i] = add;
			}
		}
		return sArray;
	}

	/**
	 * The input is lowercased before matching, and the whole string has to match. The result holds
	 * group 0 followed by each capture group; on no match it is null.
	 */
	public static String[] match(String pattern, String find) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(find.toLowerCase());
		m.find();
		if (m.matches()) {
			String[] r = new String[m.groupCount()+1];
			for(int i=0;i<=m.groupCount();i++) {
				r[i] = m.group(i);
			}
			if(r.length!=0) {
				return r;
			}
		}
		return null;
	}

	public static HashSet<String> addSpecialCommand(HashSet<String> set, String[] first) {
		for (String s : first) {
			if (s != null) {
				Pattern p = Pattern.compile("(\\+|-)(.*?)");
				Matcher m = p.matcher(s);
				m.find();
				// An argument is added only when neither its "+" nor its "-" form is already in
				// the set, including entries added earlier in this loop, so the first sign seen
				// for a name wins.
				if ((m.matches()) && (!set.contains("+" + m.group(2))) && (!set.contains("-" + m.group(2)))) {
					set.add(s);
				}
			}
		}

		return set;
	}

	public static File getUndoFile(Player player) {
		// The path is DIR/undo/<world>/<player>.dat. The world folders are created at enable time
		// only for the worlds loaded then.
		return new File(Nanobot.DIR + "undo" + File.separator + player.getWorld().getName() + File.separator + player.getName() + ".dat");
	}

	public static void rotate(NanoFamily family, int rotate) {
		// Rotates each member's X2/Z2 offset about the origin and rounds the result. With 90
		// degrees, (1, 0) becomes (0, 1).
		double rad = Math.toRadians(rotate);
		for (NanoMemmory n : family.membersList) {
			double x = n.getX2();
			double z = n.getZ2();
			n.setX2(Math.round(Math.cos(rad) * x - Math.sin(rad) * z));
			n.setZ2(Math.round(Math.sin(rad) * x + Math.cos(rad) * z));

			// The data byte remapping does not depend on the angle; each call applies it exactly
			// once.
			if ((n.getTypeId() == 50) || (n.getTypeId() == 75) || (n.getTypeId() == 76)) {
				switch (n.getByte()) {
				case 1:
					n.setByte((byte) 3);
					break;
				case 2:
					n.setByte((byte) 4);
					break;
				case 3:
					n.setByte((byte) 2);
					break;
				case 4:
					n.setByte((byte) 1);
					break;
				}
			}
			if (n.getTypeId() == 67) {
				switch (n.getByte()) {
				case 0:
					n.setByte((byte) 2);
					break;
				case 1:
					n.setByte((byte) 3);
					break;
				case 2:
					n.setByte((byte) 1);
					break;
				case 3:
					n.setByte((byte) 0);
					break;
				}
			}
		}
	}

	/**
	 * Duplicate elements collapse into one entry.
	 */
	public static HashSet<?> makeHashSet(Object[] a) {
		HashSet<Object> h = new HashSet<Object>();
		for (Object o : a) {
			h.add(o);
		}
		return h;
	}

}
