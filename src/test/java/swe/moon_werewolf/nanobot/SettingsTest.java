package swe.moon_werewolf.nanobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/** Settings, access checks, command dispatch, enable and disable. */
public class SettingsTest extends HostTest {

	@Test
	public void firstStartWritesEveryDefaultAndKeepsEditedValues() throws Exception {
		data("settings.yml", "settings:\n  edit:\n    max: 7\n  web:\n    allowUpload: false\n");
		start();
		String settings = new String(Files.readAllBytes(data("settings.yml", null).toPath()));
		for (String key : new String[] { "max: 7", "allowUpload: false", "time: 150", "op: true", "playerList: true", "premission: false", "forbidden: '7'", "allowDownload: false", "link: http" })
			assertTrue(key, settings.contains(key));
		String tools = new String(Files.readAllBytes(data("tools.yml", null).toPath()));
		assertTrue(tools.contains("blueprint") && tools.contains("noNano") && tools.contains("selectTool: -1"));
		assertTrue(data("undo/world", null).isDirectory() && data("build", null).isDirectory());
		type("/nanobot upload x");
		assertTrue(told("This server don't allow players to upload files"));

		// An existing tools.yml keeps its keys: no default tool is added to it.
		data("tools.yml", "tools:\n  selectTool: 369\n");
		restart();
		tools = new String(Files.readAllBytes(data("tools.yml", null).toPath()));
		assertFalse(tools.contains("blueprint"));
	}

	@Test
	public void accessChecks() throws Exception {
		data("allowPlayers.txt", "someone");
		start();
		assertTrue(data("allowPlayers.txt", null).exists());
		type("/nanobot remove");
		assertTrue(told("You are not allowed to use nanobots"));

		// The list ignores case; an op listed player is allowed.
		data("allowPlayers.txt", "someone PLAYER");
		restart();
		player.messages.clear();
		type("/nanobot remove");
		assertTrue(told("Click the block"));

		player.setOp(false);
		player.messages.clear();
		type("/nanobot remove");
		assertTrue(told("You are not allowed to use nanobots"));

		// Each switch turned off lifts its check; permission mode asks for the nodes.
		data("settings.yml", new String(Files.readAllBytes(data("settings.yml", null).toPath())).replace("op: true", "op: false").replace("premission: false", "premission: true"));
		restart();
		player.messages.clear();
		type("/nanobot remove");
		assertTrue(told("You are not allowed to use nanobots"));
		player.setPermission("nanobot.nanobot", true);
		for (String job : new String[] { "save", "load", "upload", "download" }) {
			player.messages.clear();
			type("/nanobot " + job + " x");
			assertTrue(job, told("You don't have permission to " + job + " files"));
		}
		player.setPermission("nanobot.save", true);
		type("/nanobot save x");
		assertTrue(told("Click the block"));

		// A command from the console is no player's, and gets the usage.
		final ArrayList<String> console = new ArrayList<String>();
		server.command(console::add, "/nanobot remove");
		assertTrue(console.get(0).contains("remove|move|copy|select"));
	}

	@Test
	public void dispatch() throws Exception {
		start();
		type("/nano");
		assertTrue(told("/nano remove|move|copy|select"));
		player.messages.clear();
		type("/nanobot dance");
		assertTrue(told("/nanobot remove|move|copy|select"));
		player.messages.clear();
		type("/nanobot -0");
		assertTrue(told("/nanobot remove|move|copy|select"));

		// A queued copy job doesn't take a new copy: that starts a job of its own.
		player.messages.clear();
		type("/nanobot copy");
		type("/nanobot copy");
		assertEquals(2, player.messages.stream().filter(m -> m.startsWith("Mode: Normal")).count());
		// remove goes to the running job, which tells nothing.
		player.messages.clear();
		type("/nanobot remove");
		assertTrue(player.messages.isEmpty());
	}

	@Test
	public void disableWritesTheRunningJobsUndo() throws Exception {
		startSlowPillarRemoval();
		tick(9);
		assertEquals(0, id(5, 64, 0));
		assertEquals(1, id(5, 67, 0));
		server.disable();
		File undo = data("undo/world/player.dat", null);
		assertEquals(3, lines(undo).size());

		server.enable();
		type("/nanobot undo");
		done();
		for (int y = 64; y < 68; y++)
			assertEquals(1, id(5, y, 0));
	}
}
