/*
 * Static conversion and serialization helpers. They parse numbers with a fallback value, copy item
 * arrays, read block inventories, and write a block to a "~"-delimited text record or read item
 * contents back from one. blockToSaveData and StrToContents share the item triple format
 * id~amount~durability, and the number parsers supply the fallbacks used while reading it back.
 */
package swe.moon_werewolf.nanobot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Furnace;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class tr {

	/**
	 * Each non-null stack is cloned and empty slots stay null. A null input gives null.
	 */
	public static ItemStack[] copyContents(ItemStack[] list) {
		ItemStack[] r = null;
		if (list != null) {
			r = new ItemStack[list.length];
			for (int i = 0; i < list.length; i++) {
				if (list[i] != null) {
					r[i] = list[i].clone();
				}
			}
			return r;
		} else {
			return r;
		}
	}

	/**
	 * Any parse failure, including null or out-of-range text, returns ifNot.
	 */
	public static int strToInt(String txt, int ifNot) {
		try {
			return Integer.parseInt(txt);
		} catch (Exception e) {
			return ifNot;
		}
	}

	public static double strToDouble(String txt, double ifNot) {
		try {
			return Double.parseDouble(txt);
		} catch (Exception e) {
			return ifNot;
		}
	}

	/**
	 * Only chests, furnaces and dispensers have inventories here. Null, air and every other block
	 * give null.
	 */
	public static Inventory getBlockInventory(Block b) {
		if (b == null) {
			return null;
		}
		if (b.getType() == Material.AIR) {
			return null;
		}
		if (b.getState() instanceof Chest) {
			return ((Chest) b.getState()).getInventory();
		}
		if (b.getState() instanceof Furnace) {
			return ((Furnace) b.getState()).getInventory();
		}
		if (b.getState() instanceof Dispenser) {
			return ((Dispenser) b.getState()).getInventory();
		}
		return null;
	}

	public static String blockToSaveData(Block block) {
		String data;
		Location loc = block.getLocation();
		// The first line is type~data~x~y~z. A sign adds a line of its text lines, each followed
		// by "~". A container adds a line with one id~amount~durability~ triple per slot, where an
		// empty slot is written as 0~0~0~.
		data = block.getTypeId() + "~" + block.getData() + "~" + loc.getBlockX() + "~" + loc.getBlockY() + "~" + loc.getBlockZ() + Nanobot.newLine;
		if (block.getState() instanceof Sign) {
			for (String s : ((Sign) block.getState()).getLines()) {
				data += s + "~";
			}
			data += Nanobot.newLine;
		}
		Inventory inv = getBlockInventory(block);
		if (inv != null) {
			for (ItemStack item : inv.getContents()) {
				if (item != null) {
					data += item.getTypeId() + "~" + item.getAmount() + "~" + item.getDurability() + "~";
				} else {
					data += "0~0~0~";
				}
			}
			data += Nanobot.newLine;
		}
		return data;
	}

	/**
	 * Text outside -128..127, such as "200", returns ifNot.
	 */
	public static byte strToByte(String txt, byte ifNot) {
		try {
			return Byte.parseByte(txt);
		} catch (Exception e) {
			return ifNot;
		}
	}

	public static boolean inArrayString(String txt, ArrayList<String> allowList) {
		for (String s : allowList) {
			if (txt.equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean inArrayInteger(int i, int[] allowList) {
		for (int i2 : allowList) {
			if (i == i2) {
				return true;
			}
		}
		return false;
	}

	public static short strToShort(String txt, short ifNot) {
		try {
			return Short.parseShort(txt);
		} catch (Exception e) {
			return ifNot;
		}
	}

	public static ItemStack[] StrToContents(String dataLine) {
		// Trailing "~" separators produce no empty final element because split drops trailing
		// empty strings. For example, "5~64~0~0~0~0~" gives one item with id 5 and amount 64,
		// followed by a null slot.
		String[] data = dataLine.split("\\~");
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		for (int i = 0; i < data.length; i = i + 3) {
			int id = strToInt(data[i], 0);
			// An id of 0 or an id that does not parse marks an empty slot. An amount that does not
			// parse defaults to 1, and a durability that does not parse defaults to 0.
			if (id != 0) {
				ItemStack item = new ItemStack(id);
				item.setAmount(strToInt(data[i + 1], 1));
				item.setDurability(strToShort(data[i + 2], (short) 0));
				items.add(item);
			} else {
				items.add(null);
			}
		}
		return items.toArray(new ItemStack[items.size()]);
	}

	/**
	 * Data is copied in 1024-byte chunks. Both streams are closed, and true means the whole stream
	 * was written.
	 */
	public static boolean InputStreamToFile(File file, InputStream inStream) {
		// FileOutputStream creates or truncates the file, so a failure partway can leave a partial
		// file behind even though false is returned.
		try (inStream; OutputStream outStream = new FileOutputStream(file)) {
			int read = 0;
			byte[] bytes = new byte[1024];

			while ((read = inStream.read(bytes)) != -1) {
				outStream.write(bytes, 0, read);
			}
			outStream.flush();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Names are matched case-insensitively and only within the block id they belong to. For block
	 * 35, the sixteen names map to 0 through 15. An unknown name or any other block id returns
	 * ifNot.
	 */
	public static byte colorToByte(int blockId, String str, byte ifNot) {
		if (blockId == 35) {
			if (str.equalsIgnoreCase("white"))
				return 0;
			if (str.equalsIgnoreCase("orange"))
				return 1;
			if (str.equalsIgnoreCase("magenta"))
				return 2;
			if (str.equalsIgnoreCase("lightblue"))
				return 3;
			if (str.equalsIgnoreCase("yellow"))
				return 4;
			if (str.equalsIgnoreCase("lime"))
				return 5;
			if (str.equalsIgnoreCase("pink"))
				return 6;
			if (str.equalsIgnoreCase("gray"))
				return 7;
			if (str.equalsIgnoreCase("lightgray"))
				return 8;
			if (str.equalsIgnoreCase("cyan"))
				return 9;
			if (str.equalsIgnoreCase("purple"))
				return 10;
			if (str.equalsIgnoreCase("blue"))
				return 11;
			if (str.equalsIgnoreCase("brown"))
				return 12;
			if (str.equalsIgnoreCase("green"))
				return 13;
			if (str.equalsIgnoreCase("red"))
				return 14;
			if (str.equalsIgnoreCase("black"))
				return 15;
		}
		if (blockId == 17) {
			if (str.equalsIgnoreCase("normal")) // oak logs
				return 0;
			if (str.equalsIgnoreCase("redwood")) // spruce logs
				return 1;
			if (str.equalsIgnoreCase("birch")) // birch
				return 2;
		}
		if ((blockId == 43) || (blockId == 44)) {
			if (str.equalsIgnoreCase("stone"))
				return 0;
			if (str.equalsIgnoreCase("sandstone"))
				return 1;
			if (str.equalsIgnoreCase("wood"))
				return 2;
			if (str.equalsIgnoreCase("cobblestone"))
				return 3;
		}
		return ifNot;
	}
}
