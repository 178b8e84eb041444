// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.bukkit.plugin.Plugin;

/** Repeating tasks run on the server's ticks. */
public class BukkitScheduler {
	private final LinkedHashMap<Integer, long[]> times = new LinkedHashMap<Integer, long[]>();
	private final LinkedHashMap<Integer, Runnable> tasks = new LinkedHashMap<Integer, Runnable>();
	private int lastId = 0;
	private long tick = 0;

	/** The task first runs delay ticks from now, then every period ticks. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		lastId++;
		times.put(lastId, new long[] { tick + delay, period });
		tasks.put(lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		times.remove(id);
		tasks.remove(id);
	}

	public boolean hasTasks() {
		return !tasks.isEmpty();
	}

	public void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			long[] time = times.get(id);
			if (time != null && time[0] <= tick) {
				time[0] += time[1];
				tasks.get(id).run();
			}
		}
	}
}
