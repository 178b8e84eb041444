package swe.moon_werewolf.nanobot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.blueprint.Location;
import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.blueprint.NanoMemmory;

/**
 * One order of a family's queue. The member orders 1 remove, 3 change and 4 build walk
 * family.membersList one member per process() call; the others do their work in one call. 5 waits
 * for the place click, 6 saves, 7 ends the job, 8 uploads, 9 rotates 90 degrees and 10 sends a
 * message.
 */
public class NanoOrder {
	private int order;
	private NanoFamily family;
	private int spread;
	private int index = 0;
	private boolean completed = false;
	private String message = "";

	/**
	 * spread is the layer that a remove or build order works on.
	 */
	public NanoOrder(Integer order, NanoFamily family, Integer spread) {
		this.order = order;
		this.family = family;
		this.spread = spread;
	}

	public int getOrder() {
		return order;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted() {
		completed = true;
	}

	public void setMessage(String s) {
		message = s;
	}

	/**
	 * Does one step and says true when it changed a block. A completed order does nothing.
	 */
	public boolean process() {
		if (completed || order == 5)
			return false;
		if (order == 1 || order == 3 || order == 4)
			return processMember();
		Player player = family.getPlayer();
		switch (order) {
		case 6:
			try (OutputStream out = new FileOutputStream(new File(Nanobot.DIR + "build" + File.separator + family.getCommand(1) + ".dat"))) {
				out.write(getStructure());
				player.sendMessage(ChatColor.GREEN + "Structure saved as " + family.getCommand(1));
			} catch (IOException e) {
				player.sendMessage(ChatColor.RED + "Can't save the structure");
				e.printStackTrace();
			}
			break;
		case 7:
			family.makeUndoFile();
			player.sendMessage(ChatColor.GREEN + "Nanobots done! " + family.getBlocksEdited() + " blocks edited in " + family.getOperationTime() / 1000.0 + " seconds");
			player.sendMessage("Type /nanobot undo to undo it");
			family.remove();
			break;
		case 8:
			// The same bytes as a save, posted with the name and the player's name. The receiver's
			// answer goes to the player.
			String link = Nanobot.settings.readString("settings.web.link");
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(link + "?name=" + URLEncoder.encode(family.getCommand(1), "UTF-8") + "&player=" + URLEncoder.encode(family.getPlayerName(), "UTF-8")).openConnection();
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				OutputStream out = c.getOutputStream();
				out.write(getStructure());
				out.close();
				Scanner answer = new Scanner(c.getInputStream()).useDelimiter("\\A");
				player.sendMessage(answer.hasNext() ? answer.next() : "");
				answer.close();
			} catch (Exception e) {
				player.sendMessage(ChatColor.RED + "Can't upload to " + link);
			}
			break;
		case 9:
			in.rotate(family, 90);
			break;
		case 10:
			player.sendMessage(message);
			break;
		}
		completed = true;
		return false;
	}

	/**
	 * Completes after the last member. A member of another layer than spread is a false step.
	 */
	private boolean processMember() {
		if (index >= family.membersList.size()) {
			completed = true;
			return false;
		}
		NanoMemmory member = family.membersList.get(index++);
		completed = index >= family.membersList.size();
		if (order == 3) {
			member.setByte(family.getByte());
			member.changeBlock(member.getLocation(), family.getChange());
			return true;
		}
		if (member.getLayer() != spread)
			return false;
		if (order == 1) {
			takeExtraData(member);
			member.changeBlock(member.getLocation(), 0);
		} else {
			member.changeBlock(member.getLocation(family.getPlaceLocation()), member.getTypeId());
		}
		return true;
	}

	/**
	 * A sign's lines or a container's items, taken from the world into the member: the second line
	 * of tr.blockToSaveData.
	 */
	private void takeExtraData(NanoMemmory member) {
		Location l = member.getLocation();
		String[] data = tr.blockToSaveData(family.getWorld().getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ())).split(Nanobot.newLine);
		if (data.length > 1)
			member.setExtraData(data[1]);
	}

	/**
	 * Every member's getData() lines, gzip-compressed, as NanoFamily.load reads them.
	 */
	private byte[] getStructure() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		for (NanoMemmory member : family.membersList) {
			takeExtraData(member);
			out.write(member.getData().getBytes());
		}
		out.close();
		return bytes.toByteArray();
	}
}
