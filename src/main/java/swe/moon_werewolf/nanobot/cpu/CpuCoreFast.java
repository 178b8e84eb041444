package swe.moon_werewolf.nanobot.cpu;

import java.util.ArrayList;

import org.bukkit.Bukkit;

import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.blueprint.NanoSearch;
import swe.moon_werewolf.nanobot.blueprint.NanoSelect;

/**
 * Runs every tick while any family exists: selections, scans and the families' orders, each while
 * Nanobot.hasTimeLeft().
 */
public class CpuCoreFast implements Runnable {
	private static int taskId = -1;

	public static void start() {
		if (taskId == -1)
			taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(Nanobot.NanobotPlugin, Nanobot.NanobotCoreFast, 1, 1);
	}

	public static void forceStop() {
		if (taskId != -1)
			Bukkit.getServer().getScheduler().cancelTask(taskId);
		taskId = -1;
	}

	public void run() {
		Nanobot.lastScanStarted = System.currentTimeMillis();
		NanoFamily[] all = NanoFamily.getAll();
		if (all.length == 0) {
			forceStop();
			return;
		}
		for (NanoFamily family : all) {
			NanoSelect select = family.getNanoSelect();
			if (select != null && !select.isCompleted()) {
				// A selection has started once its three points gave the family a start.
				if (family.getStartLocation() != null)
					select.run();
				continue;
			}
			ArrayList<NanoSearch> pre = family.getPreMembers();
			// First in, first out.
			while (pre.size() > 0 && Nanobot.hasTimeLeft())
				pre.remove(0).scan();
			// Order 7 removes the family, and its orders are null from then on.
			for (int i = 0; i < NanoFamily.maxEdit && family.getOrders() != null && !family.isScanning() && Nanobot.hasTimeLeft(); i++)
				family.runRemote();
		}
	}
}
