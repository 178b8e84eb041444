/*
 * Runs the plugin's lifecycle and holds the shared state that the other classes read through
 * static fields. onEnable fills those fields in a fixed order: the data folder path, the
 * settings.yml and tools.yml configs, the two CPU runnables, the defaults, the listeners, the
 * material id sets and the player allow list. onDisable stops both cores, writes undo files for
 * families that are still working, and nulls the statics. Command input from chat or from other
 * callers goes to NanobotCommand, and the static helpers handle permission checks and the time
 * budget for scans.
 */
package swe.moon_werewolf.nanobot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.commands.NanobotCommand;
import swe.moon_werewolf.nanobot.cpu.CpuCoreFast;
import swe.moon_werewolf.nanobot.cpu.CpuCoreSlow;

public class Nanobot extends JavaPlugin implements Listener {
	private final NanoBlockListener NanoBlockListenerReg = new NanoBlockListener();
	private final NanoPhysicsListener NanoPhysicsListenerReg = new NanoPhysicsListener();
	/**
	 * Platform line separator, used as the record terminator in the block save format.
	 */
	public static String newLine = System.getProperty("line.separator");
	public static long lastScanStarted = System.currentTimeMillis();
	/**
	 * Holds 250 only until onEnable replaces it with settings.scan.time, whose registered default
	 * is 150.
	 */
	public static long maxScanningTime = 250;
	/**
	 * Ends with a path separator once onEnable has set it, so other code appends file names to it
	 * directly.
	 */
	public static String DIR = "";

	public static Config settings = null;
	public static Config yml = null;
	public static Plugin NanobotPlugin = null;
	public static Runnable NanobotCoreFast = null;
	public static Runnable NanobotCoreSlow = null;
	public static HashSet<String> allowList = new HashSet<String>();
	public static HashSet<Integer> disallowedMaterial = new HashSet<Integer>();
	public static HashSet<Integer> forbiddenMaterial = new HashSet<Integer>();

	public final static Logger log = Logger.getLogger("Minecraft");

	public void onDisable() {
		CpuCoreFast.forceStop();
		CpuCoreSlow.stop();
		// Only families with a non-empty undo list are saved; their pending orders are cleared
		// first so they do no further work before the undo file is written and the family is
		// removed.
		for (NanoFamily n : NanoFamily.getAll()) {
			if (n.getUndoArray().size() > 0) {
				log.info("NanoBot: nanobot interrupted by reload or quit creating undo file for " + n.getPlayerName() + " in world " + n.getWorldName());
				n.getOrders().clear();
				n.makeUndoFile();
				n.remove();
			}
		}
		NanobotPlugin = null;
		NanobotCoreSlow = null;
		NanobotCoreFast = null;
		NanoFamily.nanoFamilys.clear();
		NanoFamily.nanoFamilys = null;
		Mode.getReadyForGc();
		log.info(this + " disable");
	}

	public void onEnable() {
		Mode.load();
		// DIR has to be set before any Config or folder below is built, because all of them build
		// their paths from it.
		DIR = this.getDataFolder().getPath() + File.separator;
		File NanoRootDir = new File(DIR);
		if (!NanoRootDir.exists()) {
			NanoRootDir.mkdir();
		}
		settings = new Config(new File(DIR + "settings.yml"));
		File newYml = new File(DIR + "tools.yml");
		// Tool defaults are registered only when tools.yml is being created, so an existing file
		// keeps what it contains.
		if (!newYml.exists()) {
			yml = new Config(newYml);
			addAllDefaultTool();
		} else {
			yml = new Config(newYml);
		}
		NanobotPlugin = this;
		NanobotCoreFast = new CpuCoreFast();
		NanobotCoreSlow = new CpuCoreSlow();
		// Registers the remaining defaults and creates the undo and build folders. It has to run
		// after both configs exist and before the reads below that depend on those defaults.
		addAllDefaultValues();

		NanoBlockListener.selectTool = yml.readInteger("tools.selectTool");
		this.getServer().getPluginManager().registerEvents(this.NanoBlockListenerReg, this);
		this.getServer().getPluginManager().registerEvents(this.NanoPhysicsListenerReg, this);

		// Ids are space-separated; any token that does not parse falls back to -1 and is skipped.
		// For example, "6 x 8" gives {6, 8}.
		for (String s : settings.readString("settings.edit.disallowed").split(" ")) {
			int id = tr.strToInt(s, -1);
			if (id != -1) {
				disallowedMaterial.add(id);
			}
		}
		for (String s : settings.readString("settings.edit.forbidden").split(" ")) {
			int id = tr.strToInt(s, -1);
			if (id != -1) {
				// A forbidden id is put in both sets, so every forbidden material also counts as
				// disallowed.
				disallowedMaterial.add(id);
				forbiddenMaterial.add(id);
			}
		}
		NanoBlockListener.loadAllTools(yml);
		File file = new File(DIR + "allowPlayers.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Names are whitespace-separated tokens stored in lowercase, which matches the
			// lowercased lookup in playerIsAllowed.
			Scanner scan = new Scanner(new FileInputStream(file));
			while (scan.hasNext()) {
				allowList.add(scan.next().toLowerCase());
			}
			scan.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		maxScanningTime = settings.readInteger("settings.scan.time");
		log.info(this + " enable");
	}

	private void addAllDefaultTool() {
		yml.addDefault("tools.blueprint.id", -1);
		yml.addDefault("tools.blueprint.damage", -1);
		yml.addDefault("tools.blueprint.right.noNano", "");
		yml.addDefault("tools.blueprint.right.nano", "");

		yml.addDefault("tools.blueprint.left.nano", "");
		yml.addDefault("tools.blueprint.left.noNano", "");
	}

	private void addAllDefaultValues() {
		File undo = new File(DIR + "undo");
		if (!undo.exists()) {
			undo.mkdir();
		}
		File build = new File(DIR + "build");
		if (!build.exists()) {
			build.mkdir();
		}
		for (World w : Bukkit.getServer().getWorlds()) {
			File worldFolder = new File(DIR + "undo" + File.separator + w.getName());
			if (!worldFolder.exists()) {
				worldFolder.mkdir();
			}
		}

		// Stores the hash code of the version string as an int, not the version text itself.
		settings.addDefault("settings.plugin.version", this.getDescription().getVersion().hashCode());
		settings.addDefault("settings.premission.op", true);
		settings.addDefault("settings.premission.playerList", true);
		settings.addDefault("settings.premission.premission", false);
		settings.addDefault("settings.scan.time", 150);
		settings.addDefault("settings.edit.max", 5000);
		settings.addDefault("settings.edit.disallowed", "6 8 9 10 11 46 50 51 54 70 37 38 39 40 75 78 97 68");
		settings.addDefault("settings.edit.forbidden", "7");

		settings.addDefault("settings.web.link", "http://203.0.113.41/NanoBot/index.php");
		settings.addDefault("settings.web.allowUpload", true);
		settings.addDefault("settings.web.allowDownload", false);

		yml.addDefault("tools.selectTool", -1);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders get false and never reach NanobotCommand.
		if (sender instanceof Player == false) {
			return false;
		}
		return NanobotCommand.run((Player) sender, args);
	}

	public boolean onCommandRun(Player player, String txt) {
		// Splits on single spaces, so two spaces in a row produce an empty argument.
		return NanobotCommand.run(player, txt.split(" "));
	}

	/**
	 * True while less than maxScanningTime milliseconds have passed since lastScanStarted. For
	 * example, a scan started 100 ms ago with a limit of 150 returns true.
	 */
	public static boolean hasTimeLeft() {
		if (getLagTime() < maxScanningTime) {
			return true;
		}
		return false;
	}

	public static long getLagTime() {
		return System.currentTimeMillis() - lastScanStarted;
	}

	public static boolean playerHasPermission(Player player, String s) {
		// The node is checked only when settings.premission.premission is true; otherwise every
		// player passes.
		if ((settings.readBoolean("settings.premission.premission")) && (!player.hasPermission(s))) {
			return false;
		}
		return true;
	}

	public static boolean playerIsAllowed(Player player) {
		// The checks run in order. When the playerList flag is on, the allow list alone decides
		// the result for anyone who got past the op and permission checks. For example, with op
		// and playerList both on, an op who is not on the list is refused.
		if ((settings.readBoolean("settings.premission.op")) && (!player.isOp())) {
			return false;
		} else if ((settings.readBoolean("settings.premission.premission")) && (!player.hasPermission("nanobot.nanobot"))) {
			return false;
		} else if ((settings.readBoolean("settings.premission.playerList"))) {
			return allowList.contains(player.getName().toLowerCase());
		}
		return true;
	}

	public static void startTask() {
		// Starts the slow core before the fast one.
		CpuCoreSlow.start();
		CpuCoreFast.start();
	}
}
