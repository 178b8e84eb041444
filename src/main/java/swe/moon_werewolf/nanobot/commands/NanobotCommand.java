package swe.moon_werewolf.nanobot.commands;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.in;
import swe.moon_werewolf.nanobot.blueprint.NanoFamily;

public class NanobotCommand {

	/**
	 * No arguments, or special words alone, give false, so the server prints the usage. The
	 * arguments are padded to 10 and split into plain words and special words (+ID, -ID, -up,
	 * +down, -diagonal). A running family gets the command first.
	 */
	public static boolean run(Player player, String[] args) {
		if (args.length == 0) {
			return false;
		}
		if (!Nanobot.playerIsAllowed(player)) {
			player.sendMessage(ChatColor.RED + "You are not allowed to use nanobots");
			return true;
		}
		String[] all = in.ExtendArray(args, 10);
		String[] command = in.getSpecialCommand(all, false);
		String[] sCommand = in.getSpecialCommand(all, true);
		if (command.length == 0 || command[0] == null) {
			return false;
		}
		NanoFamily family = NanoFamily.get(player);
		if (family != null && NanoCommandNano.run(player, command, sCommand, family)) {
			return true;
		}
		return NanoCommandNoNano.run(player, command, sCommand, family);
	}

	/**
	 * Tells the player the job's mode and block limit, and where to click while it has no start.
	 */
	public static void info(Player player, NanoFamily family) {
		player.sendMessage("Mode: " + family.getMode().getName() + ChatColor.WHITE + ", max blocks: " + family.getAmount());
		if (family.getStartLocation() == null) {
			player.sendMessage(ChatColor.GREEN + "Click the block you want to start from");
		}
	}
}
