/*
 * Holds one player's editing job. A registry keyed by player name maps to the job, which keeps the
 * start point, the mode and special settings that decide which block types count as food, the scan
 * frontier in preMembers, the visited blocks in members and membersList, and a queue of orders. A
 * scan fills the members, then runRemote drives the head order one step per call, while changed
 * blocks write their old state into the undo buffer that makeUndoFile saves. setMode and
 * setStartLocation must run before setFood or before any member is built, because both read them.
 * readyForGc nulls the collections, so the job cannot be used afterwards.
 */
package swe.moon_werewolf.nanobot.blueprint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.Compactor;
import swe.moon_werewolf.nanobot.Mode;
import swe.moon_werewolf.nanobot.NanoOrder;
import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.in;
import swe.moon_werewolf.nanobot.tr;

public class NanoFamily {

	/**
	 * Read once, when the class loads, from the plugin setting settings.edit.max.
	 */
	public static int maxEdit = Nanobot.settings.readInteger("settings.edit.max");

	/**
	 * Registry of active jobs keyed by player name. get() also checks the world, and remove()
	 * drops the entry.
	 */
	public static HashMap<String, NanoFamily> nanoFamilys = new HashMap<String, NanoFamily>();
	/**
	 * Used only to build the undo file path; getWorldName reads the world object instead.
	 */
	private String worldName = "World";
	private String playerName = "";
	private Location startLocation = null;
	private Location placeLocation = null;
	/**
	 * The constructor replaces this with the player's world, so the first server world is only the
	 * initial value.
	 */
	private World world = Bukkit.getServer().getWorlds().get(0);
	private HashMap<String, Integer> settings = new HashMap<String, Integer>();
	private NanoSelect select = null;
	/**
	 * Scan frontier of nodes still to expand. isScanning and isEditing read its size when there is
	 * no selection.
	 */
	private ArrayList<NanoSearch> preMembers = new ArrayList<NanoSearch>();
	/**
	 * The map looks up visited blocks by packed coordinate key, and the list keeps insertion
	 * order. The scan compares the list's size against maxAmount.
	 */
	public ArrayList<NanoMemmory> membersList = new ArrayList<NanoMemmory>();
	public HashMap<String, NanoMemmory> members = new HashMap<String, NanoMemmory>();
	private ArrayList<NanoOrder> orders = new ArrayList<NanoOrder>();
	private HashSet<String> sCommands = new HashSet<String>();
	/**
	 * Holds the serialized state of each block before it is changed; makeUndoFile drains it to
	 * disk.
	 */
	private ByteArrayOutputStream undoSave = new ByteArrayOutputStream();
	private long operationTime = System.currentTimeMillis();
	private Integer blockEdited = 0;
	private HashSet<Integer> food = new HashSet<Integer>();
	private String[] command = new String[10];
	private Long infoTime = System.currentTimeMillis();
	private byte blockByte = 0;
	private Mode mode;

	/**
	 * Sets the defaults change 0 and maxAmount 10000, which later setSetting calls can override,
	 * and merges the given special commands into the set.
	 */
	public NanoFamily(Player player, String[] setCommand, String[] specialCommands) {
		this.world = player.getWorld();
		this.playerName = player.getName();
		this.worldName = player.getWorld().getName();
		this.command = setCommand;
		this.settings.put("change", 0);
		this.settings.put("maxAmount", 10000);
		this.sCommands = in.addSpecialCommand(this.sCommands, specialCommands);
	}

	public World getWorld() {
		return world;
	}

	public Location getStartLocation() {
		return startLocation;
	}

	public void setPlaceLocation(org.bukkit.Location location) {
		placeLocation = Location.convert(location);
	}

	public Location getPlaceLocation() {
		return placeLocation;
	}

	public Player getPlayer() {
		return Bukkit.getServer().getPlayer(playerName);
	}

	public void addOrder(Integer order, Integer spread) {
		orders.add(new NanoOrder(order, this, spread));
	}

	/**
	 * Returns null when the player has no job, or when the job's world name differs from the
	 * player's current world, ignoring case.
	 */
	public static NanoFamily get(Player player) {
		NanoFamily f = nanoFamilys.get(player.getName());
		return (f != null && f.getWorldName().equalsIgnoreCase(player.getWorld().getName())) ? f : null;
	}

	public String getPlayerName() {
		return playerName;
	}

	/**
	 * Resets both timers so getOperationTime and message throttling count from the start of this
	 * job. The place location falls back to the stored start location when none was set.
	 */
	public void setStartLocation(Location location) {
		this.operationTime = System.currentTimeMillis();
		this.infoTime = System.currentTimeMillis();
		this.startLocation = location.clone();
		if (this.placeLocation == null)
			this.placeLocation = startLocation;
	}

	/**
	 * Needs a mode. Builds the food set from the mode's own food ids, then adds the hit block's
	 * type if the mode asks for it. After that, each special entry starting with "+" adds its
	 * number and any other entry removes it, skipping numbers that are not above zero. For
	 * example, "+4" adds 4 and "-3" removes 3.
	 */
	public void setFood(Block block) {
		this.mode.addAllFood(this.food);
		if (this.mode.isAddingBlockOnHit())
			this.food.add(block.getTypeId());

		for (String s : this.getSpecialBlocks()) {
			boolean add = s.startsWith("+");
			int id = tr.strToInt(s.replace("-", "").replace("+", ""), -1);
			if (id > 0) {
				if (add) {
					if (!this.food.contains(id))
						this.food.add(id);
				} else {
					if (this.food.contains(id))
						this.food.remove(id);
				}
			}
		}
	}

	/**
	 * Collects the absolute numeric value of every special entry that contains keyword, so an
	 * entry parsed as -5 gives 5.
	 */
	public Integer[] getSpecialBlocks(String keyword) {
		ArrayList<Integer> newArray = new ArrayList<Integer>();
		for (String s : sCommands) {
			if (s != null && s.contains(keyword)) {
				newArray.add(Math.abs(tr.strToInt(s, -1)));
			}
		}
		return newArray.toArray(new Integer[newArray.size()]);
	}

	public String[] getSpecialBlocks() {
		return sCommands.toArray(new String[sCommands.size()]);
	}

	public boolean getSpecialSetting(String key) {
		return this.sCommands.contains(key);
	}

	/**
	 * Copies main, then appends the number of each "+" entry when addOther is true, dropping a
	 * parse result of -1. Then it removes every element equal to the absolute number of any "-"
	 * entry. A null main or null other returns main unchanged. For example, main {1,2,3} with
	 * other {"-2"} gives {1,3}.
	 */
	public static Integer[] editArray(Integer[] main, String[] other, boolean addOther) {
		if (main == null)
			return main;
		if (other == null)
			return main;

		ArrayList<Integer> newArray = new ArrayList<Integer>();
		for (Integer n : main) {
			newArray.add(n);
		}

		for (String s : other) {
			if (s != null)
				if (s.contains("+") && addOther) {
					int a = tr.strToInt(s, -1);
					if (a != -1) {
						newArray.add(a);
					}
				}
		}

		for (int i = 0; i < newArray.size(); i++) {
			Integer num = newArray.get(i);
			for (String s : other) {
				if (s != null)
					if (s.contains("-")) {
						if (num != null) {
							if (Math.abs(tr.strToInt(s, -1)) == num) {
								// Stepping i back keeps the element that slid into slot i from
								// being skipped.
								newArray.remove(i);
								i--;
								break;
							}
						}
					}
			}
		}

		return newArray.toArray(new Integer[newArray.size()]);
	}

	public ArrayList<NanoSearch> getPreMembers() {
		return preMembers;
	}

	public static NanoFamily[] getAll() {
		if (nanoFamilys != null && nanoFamilys.size() != 0) {
			return nanoFamilys.values().toArray(new NanoFamily[nanoFamilys.size()]);
		}
		return new NanoFamily[0];
	}

	/**
	 * The key uses absolute block coordinates, the same way addMember stores them.
	 */
	public boolean hasBeenThere(int x, int y, int z) {
		return members.containsKey(Compactor.getData(x, y, z));
	}

	public boolean isFood(Integer i) {
		return food.contains(i);
	}

	public Mode getMode() {
		return mode;
	}

	public Integer getChange() {
		return settings.get("change");
	}

	public void setSetting(String key, Integer value) {
		this.settings.put(key, value);
	}

	/**
	 * Unboxes the value, so a null stored under maxAmount throws.
	 */
	public int getAmount() {
		return settings.get("maxAmount");
	}

	public void setSpecialSettings(String[] special) {
		sCommands = in.addSpecialCommand(sCommands, special);
	}

	public void addOrder(int order) {
		this.addOrder(order, -1);
	}

	public ArrayList<NanoOrder> getOrders() {
		return orders;
	}

	public void addOrder(NanoOrder nanoOrder) {
		orders.add(nanoOrder);
	}

	public void addMessage(String s) {
		NanoOrder o = new NanoOrder(10, this, -1);
		o.setMessage(s);
		orders.add(o);
	}

	public ByteArrayOutputStream getUndoArray() {
		return this.undoSave;
	}

	/**
	 * Writes the buffered undo bytes gzip-compressed to undo/<world>/<player>.dat, truncating any
	 * earlier file, and then starts an empty buffer. An empty buffer keeps the earlier file. On an
	 * exception the error is printed and the old buffer is kept.
	 */
	public NanoFamily makeUndoFile() {
		if (undoSave.size() == 0) {
			return this;
		}
		final File undo = new File(Nanobot.DIR + "undo" + File.separator + worldName + File.separator + playerName + ".dat");
		GZIPOutputStream out;
		try {

			if (!undo.exists()) {
				undo.createNewFile();
			}

			out = new GZIPOutputStream(new FileOutputStream(undo));
			out.write(undoSave.toByteArray());
			out.flush();
			out.close();
			this.undoSave = new ByteArrayOutputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Fills the map and the list together, so lookups by position and the count used by the scan
	 * stay in step.
	 */
	public void addMember(NanoMemmory member) {
		Location l = member.getLocation();
		this.members.put(Compactor.getData(l.getBlockX(), l.getBlockY(), l.getBlockZ()), member);
		membersList.add(member);
	}

	/**
	 * Resets the mode to the default first. Each line holds fields separated by "~". Lines that
	 * are not cuboids describe single blocks, and a block whose type is listed in extraDataIds is
	 * followed by one extra data line.
	 */
	public void load(Scanner scan) {
		this.setMode(Mode.getDefaultMode());

		while (scan.hasNextLine()) {
			Integer[] extraDataIds = { 54, 61, 62, 23, 68, 63 };
			String[] raw = scan.nextLine().split("\\~");
			if (raw.length == 8) {
				// cuboid line: id, data, x, y, z, x2, y2, z2
				int x = Integer.parseInt(raw[2]);
				int y = Integer.parseInt(raw[3]);
				int z = Integer.parseInt(raw[4]);
				int x2 = Integer.parseInt(raw[5]);
				int y2 = Integer.parseInt(raw[6]);
				int z2 = Integer.parseInt(raw[7]);
				// Ranges are inclusive: x 0..1 with y and z 0..0 gives two members. A second
				// corner below the first gives none.
				for (int i = x; i <= x2; i++) {
					for (int j = y; j <= y2; j++) {
						for (int k = z; k <= z2; k++) {
							final NanoMemmory n = new NanoMemmory(this, new String[] { raw[0], raw[1], i + "", j + "", k + "" });
							members.put(Compactor.getData(n.getBlockX(), n.getBlockY(), n.getBlockZ()), n);
							// Unlike single-block lines, a repeated cuboid block replaces the map
							// entry but is still appended to the list.
							membersList.add(n);
						}
					}
				}
			} else {
				final NanoMemmory n = new NanoMemmory(this, raw);
				if (in.inArray(n.getTypeId(), extraDataIds)) {
					// The extra line must exist, or nextLine throws.
					n.setExtraData(scan.nextLine());
				}
				// A block changed twice in one job, as a rotation's centre is, has two undo lines.
				// The first one holds the block from before the job, so only that one is kept.
				if (members.putIfAbsent(Compactor.getData(n.getBlockX(), n.getBlockY(), n.getBlockZ()), n) == null) {
					membersList.add(n);
				}
			}
		}
	}

	/**
	 * Throws when i is outside the command array given to the constructor.
	 */
	public String getCommand(int i) {
		return command[i];
	}

	public String getWorldName() {
		return world.getName();
	}

	public void addSelectLocation(Location location) {
		if (this.select == null)
			this.select = new NanoSelect(this);
		this.select.addLoction(location);
	}

	/**
	 * Leaves the job unusable, because the orders, member collections and undo buffer become null.
	 * Calls such as isEditing, addMember and makeUndoFile throw afterwards.
	 */
	public void readyForGc() {
		membersList.clear();
		preMembers.clear();
		members.clear();
		try {
			undoSave.flush();
			undoSave.close();
		} catch (IOException e) {
		}
		undoSave = null;
		preMembers = null;
		members = null;
		orders = null;
		membersList = null;
	}

	public void remove() {
		readyForGc();
		nanoFamilys.put(playerName, null);
		nanoFamilys.remove(playerName);
	}

	/**
	 * Frees the stored job if there is one. An absent or null entry still ends with the name
	 * removed.
	 */
	public static void remove(Player player) {
		if (nanoFamilys.containsKey(player.getName())) {
			NanoFamily f = nanoFamilys.get(player.getName());
			if (f != null)
				f.readyForGc();

		}
		nanoFamilys.put(player.getName(), null);
		nanoFamilys.remove(player.getName());
	}

	public NanoSelect getNanoSelect() {
		return this.select;
	}

	public void setBlockByte(byte value) {
		this.blockByte = value;
	}

	public byte getByte() {
		return this.blockByte;
	}

	public void setMode(Mode newMode) {
		this.mode = newMode;
	}

	/**
	 * Returns the milliseconds since the last setStartLocation, or since construction if that was
	 * never called.
	 */
	public long getOperationTime() {
		return System.currentTimeMillis() - operationTime;
	}

	/**
	 * Throttles progress messages by returning true at most once per interval. With interval 1000,
	 * a call 1200 ms after the last true returns true and restarts the clock, while a call at 900
	 * ms returns false.
	 */
	public boolean isTimeForMessage(int interval) {
		if (System.currentTimeMillis() - infoTime > interval) {
			infoTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * With a selection, scanning lasts until the selection completes; without one, it lasts until
	 * the frontier is empty.
	 */
	public boolean isScanning() {
		return this.select == null ? this.preMembers.size() > 0 : !this.select.isCompleted();
	}

	/**
	 * Order code 5 at the head counts as not editing, matching how isIdle treats it.
	 */
	public boolean isEditing() {
		if (this.orders.size() > 0 && this.orders.get(0).getOrder() != 5 && this.members.size() > 0 && this.preMembers.size() == 0)
			return true;
		return false;
	}

	public boolean isIdle() {
		if (this.orders.size() == 0 || this.orders.get(0).getOrder() == 5)
			return true;
		return false;
	}

	public int getBlocksEdited() {
		return this.blockEdited;
	}

	/**
	 * Does nothing until a start location is set. A completed head order is removed only once any
	 * selection is complete, and that call does no other work. Orders with code 5 or 6, or any
	 * scan in progress, pause the queue. Otherwise process() is tried up to three times and the
	 * first true counts one edited block, so false, false, true adds exactly one.
	 */
	public void runRemote() {
		if (this.startLocation == null || this.orders.size() == 0)
			return;

		NanoOrder current = orders.get(0);
		if (current.isCompleted() && (select == null || select.isCompleted())) {
			orders.remove(0);
		} else {
			if (current.getOrder() == 6 || current.getOrder() == 5 || this.isScanning())
				return;
			else {
				for (int i = 0; i < 3; i++) {
					if (current.process()) {
						this.blockEdited++;
						return;
					}
				}
			}
		}
	}
}
