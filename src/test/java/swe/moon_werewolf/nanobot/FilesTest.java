/*
 * Round-trips a structure of stone, a chest and a sign through save files, an HTTP upload and
 * download, and a move with undo. Each rebuild is checked for block ids, the chest's second slot
 * and the sign's second line. A local web server answers the uploads and is stopped after each
 * test.
 */
package swe.moon_werewolf.nanobot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.block.Sign;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.Web;

/** Structures to files and the web and back, with a sign's text and a chest's items. */
public class FilesTest extends HostTest {
	private HttpServer web;

	@After
	public void stopWeb() {
		// Only tests that called startWithWeb have a server, and webRefusals clears the field
		// after stopping it itself, so it is never stopped twice.
		if (web != null)
			web.stop(0);
	}

	/** Stone at 5 64 0, a chest with items above it and a sign with text on top. */
	private void structure() {
		set(5, 64, 0, 1);
		set(5, 65, 0, 54);
		ItemStack stack = new ItemStack(3);
		stack.setAmount(10);
		// The items sit in slot 1 with slot 0 empty, so assertStructure reading items[1] also
		// shows that slot positions survive.
		world.getBlockAt(5, 65, 0).getState().getInventory().setContents(new ItemStack[] { null, stack });
		set(5, 66, 0, 63);
		Sign sign = (Sign) world.getBlockAt(5, 66, 0).getState();
		sign.setLine(1, "hello");
		sign.update();
	}

	/** The structure stands with its bottom at x 64 z. */
	private void assertStructure(int x, int z) {
		assertEquals(1, id(x, 64, z));
		ItemStack[] items = world.getBlockAt(x, 65, z).getState().getInventory().getContents();
		assertEquals(10, items[1].getAmount());
		assertEquals(3, items[1].getTypeId());
		assertArrayEquals(new String[] { "", "hello", "", "" }, ((Sign) world.getBlockAt(x, 66, z).getState()).getLines());
	}

	/** Starts with the web stand-in on a free loopback port behind settings.web.link. */
	private void startWithWeb(boolean allowUpload, boolean allowDownload) throws Exception {
		web = Web.start(0, root.newFolder("web"));
		// Port 0 lets the system pick a free port, which is read back to build the link; the two
		// flags become allowUpload and allowDownload.
		data("settings.yml", "settings:\n  web:\n    link: http://127.0.0.1:" + web.getAddress().getPort() + "/NanoBot/index.php\n    allowUpload: " + allowUpload + "\n    allowDownload: " + allowDownload + "\n");
		start();
	}

	@Test
	public void saveThenLoadBuildsTheSameBlocks() throws Exception {
		start();
		structure();
		// +54 and +63 add the chest and sign ids to the scan; 63 is a hanging block, on which a
		// scan otherwise stops.
		type("/nanobot save house normal +54 +63");
		click(5, 64, 0);
		done();
		assertTrue(told("Structure saved as house"));
		assertEquals(5, lines(data("build/house.dat", null)).size());

		type("/nanobot load house");
		click(10, 64, 10);
		done();
		assertStructure(10, 10);
		// A save edits nothing and keeps the load's undo.
		type("/nanobot save again");
		click(5, 64, 0);
		done();
		type("/nanobot undo");
		done();
		assertEquals(0, id(10, 64, 10));
		// A name that leads out of the build folder into the undo files gets the same not-found
		// answer as a missing name.
		for (String name : new String[] { "nothing", "../undo/world/player" }) {
			type("/nanobot load " + name);
			assertTrue(told("Can't find the file \"" + name + ".dat\""));
		}
	}

	@Test
	public void uploadAndDownload() throws Exception {
		startWithWeb(true, true);
		structure();
		type("/nanobot upload tower +54 +63");
		click(5, 64, 0);
		done();
		assertTrue(told("Stored tower"));
		// The server keeps an upload as name.dat in its web folder, which shows the bytes reached
		// it.
		assertTrue(new File(root.getRoot(), "web/tower.dat").exists());

		type("/nanobot download tower");
		assertTrue(told("File downloaded"));
		type("/nanobot load tower");
		click(20, 64, 20);
		done();
		assertStructure(20, 20);
		type("/nanobot download missing");
		assertTrue(told("Can't download the file \"missing.dat\""));
		// A failed download leaves no empty file behind in build.
		assertFalse(data("build/missing.dat", null).exists());
	}

	@Test
	public void webRefusals() throws Exception {
		startWithWeb(false, false);
		type("/nanobot upload tower");
		assertTrue(told("This server don't allow players to upload files"));
		type("/nanobot download tower");
		assertTrue(told("This server don't allow players to download files"));

		// No receiver at the link: a red message, not a crash.
		web.stop(0);
		web = null;
		// Only allowUpload is switched on, and restart reloads the plug-in so the new setting is
		// read.
		data("settings.yml", new String(java.nio.file.Files.readAllBytes(data("settings.yml", null).toPath())).replace("allowUpload: false", "allowUpload: true"));
		restart();
		set(5, 64, 0, 1);
		type("/nanobot upload tower");
		click(5, 64, 0);
		done();
		// Only the start of the link is checked, since the port differs each run.
		assertTrue(told("Can't upload to http://127.0.0.1"));
	}

	@Test
	public void moveAndUndoKeepTextAndItems() throws Exception {
		start();
		structure();
		type("/nanobot move +54 +63");
		click(5, 64, 0);
		done();
		click(10, 64, 10);
		done();
		// The chest's old place is empty, so the chest was moved with its items, not copied.
		assertEquals(0, id(5, 65, 0));
		assertStructure(10, 10);

		type("/nanobot remove +54 +63");
		click(10, 64, 10);
		done();
		assertEquals(0, id(10, 65, 10));
		type("/nanobot undo");
		done();
		// Undo puts back the chest with its items and the sign with its text, which the remove
		// took from the world before clearing them.
		assertStructure(10, 10);
	}
}
