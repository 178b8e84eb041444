package swe.moon_werewolf.nanobot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the plug-in through the stand-in host as a player does: typed commands, clicks and ticks.
 */
public abstract class HostTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	protected Server server;
	protected Player player;
	protected World world;

	/** A file of the data folder, written as an admin does before a start. */
	protected File data(String name, String text) throws IOException {
		File file = new File(root.getRoot(), "plugins/NanoBot/" + name);
		file.getParentFile().mkdirs();
		if (text != null)
			Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** Starts the server with the player listed in allowPlayers.txt unless a test wrote it. */
	protected void start() throws Exception {
		if (!data("allowPlayers.txt", null).exists())
			data("allowPlayers.txt", "player");
		server = new Server(root.getRoot());
		world = server.getWorlds().get(0);
		player = server.addPlayer("player");
		server.enable();
	}

	/**
	 * A remove job at one edit a tick, clicked on a stone pillar at 5 64..67 0. A tick's scan time
	 * is long enough that no tick stops early, so the ticks count the steps.
	 */
	protected void startSlowPillarRemoval() throws Exception {
		data("settings.yml", "settings:\n  scan:\n    time: 60000\n  edit:\n    max: 1\n");
		start();
		for (int y = 64; y < 68; y++)
			set(5, y, 0, 1);
		type("/nanobot remove");
		click(5, 64, 0);
	}

	/** A reload: the same world, fresh plug-in classes. */
	protected void restart() throws Exception {
		server.disable();
		server.enable();
	}

	protected void type(String line) {
		server.command(player, line);
	}

	protected void click(int x, int y, int z) {
		server.click(player, Action.LEFT_CLICK_BLOCK, x, y, z);
	}

	/** Ticks until the nanobots' tasks stop, or for at most ticks. */
	protected void tick(int ticks) {
		for (int i = 0; i < ticks && server.getScheduler().hasTasks(); i++)
			server.tick();
	}

	protected void done() {
		tick(2000);
	}

	protected void set(int x, int y, int z, int id) {
		world.getBlockAt(x, y, z).setTypeId(id);
	}

	protected int id(int x, int y, int z) {
		return world.getBlockTypeIdAt(x, y, z);
	}

	protected boolean told(String text) {
		for (String m : player.messages)
			if (m.contains(text))
				return true;
		return false;
	}

	/** The lines of a gzip'd undo or save file. */
	protected ArrayList<String> lines(File file) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		Scanner scan = new Scanner(new GZIPInputStream(new FileInputStream(file)));
		while (scan.hasNextLine())
			lines.add(scan.nextLine());
		scan.close();
		return lines;
	}
}
