/*
 * Runs whole jobs from typed commands and clicks and then checks the world: remove with its spread
 * words, undo, change and fill with refused materials, move, copy, rotation, a three-point
 * selection, cancel, colour mode, a tool's command, and physics held during edits. Each test
 * starts a fresh server in its own temporary folder.
 */
package swe.moon_werewolf.nanobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** The scan-and-edit jobs, from typed commands and clicks to blocks in the world. */
public class JobsTest extends HostTest {

	/** Stone at 5 64 0 with stone above, below (in the ground), diagonal, and cobblestone beside. */
	private void layout() {
		set(5, 64, 0, 1);
		set(5, 65, 0, 1);
		set(5, 63, 0, 1);
		set(6, 64, 1, 1);
		set(4, 64, 0, 4);
	}

	/** The layout's blocks that a remove job took, as 0 or 1 for start, above, below, diagonal, cobblestone. */
	private String removeLayout(String command) {
		layout();
		type(command);
		click(5, 64, 0);
		done();
		// A digit is 1 where that block is now air, so 11010 means the start, the block above and
		// the diagonal one were taken while the ground block and the cobblestone stayed.
		return "" + (id(5, 64, 0) == 0 ? 1 : 0) + (id(5, 65, 0) == 0 ? 1 : 0) + (id(5, 63, 0) == 0 ? 1 : 0) + (id(6, 64, 1) == 0 ? 1 : 0) + (id(4, 64, 0) == 0 ? 1 : 0);
	}

	@Test
	public void removeAndItsSpreadWords() throws Exception {
		start();
		// By default the scan spreads up and diagonally but not down, and only to the clicked
		// block's id.
		assertEquals("11010", removeLayout("/nanobot remove"));
		assertTrue(told("Nanobots done! 3 blocks edited"));
		assertTrue(data("undo/world/player.dat", null).exists());
		assertEquals("10010", removeLayout("/nanobot remove -up"));
		assertEquals("11110", removeLayout("/nanobot remove +down"));
		assertEquals("11000", removeLayout("/nanobot remove -diagonal"));
		assertEquals("11011", removeLayout("/nanobot remove +4"));
		// +4 adds cobblestone to the scan; -1 takes stone out of it, so only the clicked block
		// itself goes.
		assertEquals("10000", removeLayout("/nanobot remove -1"));
		// The special words may stand anywhere: mode and amount are the plain words.
		assertEquals("11000", removeLayout("/nanobot remove -diagonal normal 2"));
	}

	@Test
	public void undoRedoesAndNeedsAFile() throws Exception {
		start();
		type("/nanobot undo");
		assertTrue(told("Can't find undo file"));
		removeLayout("/nanobot remove");
		type("/nanobot undo");
		done();
		// Undo brings back both removed stones, and a second undo removes them again.
		assertEquals(1, id(5, 64, 0));
		assertEquals(1, id(6, 64, 1));
		type("/nanobot undo");
		done();
		assertEquals(0, id(5, 64, 0));
	}

	@Test
	public void changeAndFillWithTheirRefusals() throws Exception {
		start();
		set(5, 64, 0, 35);
		set(6, 64, 0, 35);
		type("/nanobot change 35:red");
		click(5, 64, 0);
		done();
		// red gives wool data 14, and the change spread from the clicked wool to its neighbour.
		assertEquals(14, world.getBlockAt(6, 64, 0).getData());
		// Each entry is an id and the refusal it must bring, tried on both change and fill: an
		// unknown id, an item that is no block, and two materials that aren't allowed.
		for (String refused : new String[] { "999 That block don't exists", "280 That isn't a block", "8 That material isn't allowed", "7 That material isn't allowed" }) {
			player.messages.clear();
			type("/nanobot change " + refused.split(" ")[0]);
			assertTrue(refused, told(refused.substring(refused.indexOf(' ') + 1)));
			player.messages.clear();
			type("/nanobot fill " + refused.split(" ")[0]);
			assertTrue(refused, told(refused.substring(refused.indexOf(' ') + 1)));
		}
		player.messages.clear();
		type("/nanobot change");
		assertTrue(told("That block don't exists"));

		// A pit two deep under the player's feet fills at once, and nothing above it.
		set(20, 63, 20, 0);
		set(20, 62, 20, 0);
		player.setLocation(new org.bukkit.Location(world, 20, 63, 20));
		type("/nanobot fill 4");
		done();
		// Fill takes no click; it starts at the player's own block and spreads down into the pit,
		// placing cobblestone with data 0.
		assertEquals(4, id(20, 63, 20));
		assertEquals(0, world.getBlockAt(20, 63, 20).getData());
		assertEquals(4, id(20, 62, 20));
		assertEquals(0, id(20, 64, 20));
	}

	@Test
	public void moveRemovesHangingBlocksFirstAndBuildsThemLast() throws Exception {
		start();
		set(5, 64, 0, 1);
		set(5, 65, 0, 50);
		type("/nanobot move +50");
		click(5, 64, 0);
		done();
		assertTrue(told("Click where you want the structure"));
		click(10, 64, 10);
		done();
		assertEquals(0, id(5, 64, 0));
		assertEquals(0, id(5, 65, 0));
		assertEquals(1, id(10, 64, 10));
		assertEquals(50, id(10, 65, 10));
		ArrayList<String> undo = lines(data("undo/world/player.dat", null));
		// Undo lines begin with id and data and end with ~-joined coordinates, so the torch comes
		// first at its old spot 5 65 0 and last at its new spot 10 65 10.
		assertTrue(undo.get(0).startsWith("50~0~5~65~0"));
		assertTrue(undo.get(undo.size() - 1).endsWith("~10~65~10"));
	}

	@Test
	public void copyAndRotate() throws Exception {
		start();
		set(5, 64, 0, 4);
		set(6, 64, -1, 4);
		set(6, 65, -1, 50);
		world.getBlockAt(6, 65, -1).setData((byte) 1);
		type("/nanobot copy +50");
		click(5, 64, 0);
		done();
		click(10, 64, 10);
		done();
		assertEquals(4, id(6, 64, -1));
		// Copy leaves the original, and its offset 1 0 -1 from the clicked block lands at 11 64 9
		// from the place click.
		assertEquals(4, id(11, 64, 9));
		assertEquals(50, id(11, 65, 9));

		type("/nanobot rotate 45");
		assertTrue(told("You can only rotate 90, 180 or 270 degrees"));
		type("/nanobot rotate 90 normal +50");
		click(5, 64, 0);
		done();
		// 1 -1 from the clicked block turns to 1 1, and the torch with it.
		assertEquals(0, id(6, 64, -1));
		assertEquals(4, id(5, 64, 0));
		assertEquals(4, id(6, 64, 1));
		assertEquals(50, id(6, 65, 1));
		// The torch's data turns from 1 to 3 with the structure.
		assertEquals(3, world.getBlockAt(6, 65, 1).getData());
		// The clicked block was removed and built again; undo gives back the one from before.
		type("/nanobot undo");
		done();
		assertEquals(4, id(5, 64, 0));
		assertEquals(4, id(6, 64, -1));
		assertEquals(0, id(6, 64, 1));
	}

	@Test
	public void selectionCopiesRotatesAndRemoves() throws Exception {
		data("tools.yml", "tools:\n  selectTool: 369\n");
		start();
		set(5, 64, 0, 1);
		set(6, 65, 1, 4);
		type("/nanobot select -0");
		player.setItemInHand(new ItemStack(369));
		click(5, 64, 0);
		click(6, 64, 1);
		click(5, 65, 0);
		// A bounded tick count, since the selection's family lives until cancel and done() would
		// run its full 2000 ticks.
		tick(40);
		player.setItemInHand(new ItemStack(0));
		type("/nanobot copy");
		click(10, 64, 10);
		tick(40);
		assertEquals(1, id(10, 64, 10));
		assertEquals(4, id(11, 65, 11));
		assertEquals(0, id(11, 64, 10));
		type("/nanobot rotate 90");
		type("/nanobot copy");
		click(20, 64, 20);
		tick(40);
		// After rotate 90 the cobblestone's offset 1 1 1 becomes -1 1 1 from the place click at 20
		// 64 20.
		assertEquals(4, id(19, 65, 21));
		type("/nanobot remove");
		tick(40);
		assertEquals(0, id(5, 64, 0));
		assertEquals(0, id(6, 65, 1));
		type("/nanobot cancel");
		done();
		assertTrue(told("Nanobots done!"));
		assertTrue(!server.getScheduler().hasTasks());
	}

	@Test
	public void cancelStopsARunningJob() throws Exception {
		startSlowPillarRemoval();
		tick(8);
		type("/nanobot cancel");
		assertTrue(told("Nanobot cancelled!"));
		done();
		// Cancel still ends the job normally: the undo file holds only the blocks edited before
		// it, and the top of the pillar stays.
		assertEquals(0, id(5, 64, 0));
		assertEquals(1, id(5, 67, 0));
		assertEquals(2, lines(data("undo/world/player.dat", null)).size());
	}

	@Test
	public void colorModeTakesOneColour() throws Exception {
		start();
		set(5, 64, 0, 35);
		set(6, 64, 0, 35);
		set(7, 64, 0, 35);
		world.getBlockAt(6, 64, 0).setData((byte) 14);
		type("/nanobot remove color");
		click(5, 64, 0);
		done();
		// The red wool has another data byte, so the scan stops there and never reaches the third
		// wool beyond it.
		assertEquals(0, id(5, 64, 0));
		assertEquals(35, id(6, 64, 0));
		assertEquals(35, id(7, 64, 0));
	}

	@Test
	public void toolRunsItsCommand() throws Exception {
		data("tools.yml", "tools:\n  blueprint:\n    id: 280\n    damage: -1\n    right:\n      noNano: remove\n      nano: ''\n    left:\n      nano: ''\n      noNano: ''\n");
		start();
		set(5, 64, 0, 1);
		player.setItemInHand(new ItemStack(280));
		server.click(player, Action.RIGHT_CLICK_BLOCK, 5, 64, 0);
		// Item 280 with no family runs remove, which only asks for a start; the clicked block
		// stays because the tool took the click.
		assertTrue(told("Click the block you want to start from"));
		assertEquals(1, id(5, 64, 0));
		click(5, 64, 0);
		done();
		assertEquals(0, id(5, 64, 0));
	}

	@Test
	public void sandStaysWhileAJobEditsAndFallsOtherwise() throws Exception {
		start();
		for (int y = 64; y < 67; y++) {
			set(5, y, 0, 3);
			set(7, y, 0, 3);
		}
		set(5, 67, 0, 12);
		set(7, 67, 0, 12);
		type("/nanobot remove");
		click(5, 64, 0);
		done();
		assertEquals(0, id(5, 64, 0));
		// The sand on top keeps hanging after the dirt under it is removed, because physics is
		// cancelled while the job edits.
		assertEquals(12, id(5, 67, 0));
		for (int y = 64; y < 67; y++)
			set(7, y, 0, 0);
		// With no job left, clearing the second column lets its sand fall to 7 64 0.
		assertEquals(12, id(7, 64, 0));
		assertEquals(0, id(7, 67, 0));
	}
}
