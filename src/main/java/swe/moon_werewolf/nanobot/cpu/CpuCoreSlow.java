/*
 * start() schedules the task only while taskId is -1, so repeated calls never stack tasks. run()
 * cancels it once no family is left and resets taskId to -1, so a later start() can schedule it
 * again.
 */
package swe.moon_werewolf.nanobot.cpu;

import java.util.ArrayList;

import org.bukkit.Bukkit;

import swe.moon_werewolf.nanobot.NanoOrder;
import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.blueprint.NanoFamily;

/**
 * Runs every 20 ticks while any family exists: saves (order 6) of families done scanning, and a
 * progress line to working players.
 */
public class CpuCoreSlow implements Runnable {
	private static int taskId = -1;

	public static void start() {
		if (taskId == -1)
			taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(Nanobot.NanobotPlugin, Nanobot.NanobotCoreSlow, 20, 20);
	}

	public static void stop() {
		if (taskId != -1)
			Bukkit.getServer().getScheduler().cancelTask(taskId);
		taskId = -1;
	}

	public void run() {
		NanoFamily[] all = NanoFamily.getAll();
		if (all.length == 0) {
			stop();
			return;
		}
		for (NanoFamily family : all) {
			// A family still waiting for its start click is skipped, so no save or progress line
			// comes before its scan has begun.
			if (family.getStartLocation() == null)
				continue;
			ArrayList<NanoOrder> orders = family.getOrders();
			if (!family.isScanning() && orders.size() > 0 && orders.get(0).getOrder() == 6)
				orders.get(0).process();
			if (!family.isIdle() && family.isTimeForMessage(5000))
				family.getPlayer().sendMessage("Nanobots found " + family.membersList.size() + " blocks and edited " + family.getBlocksEdited());
		}
	}
}
