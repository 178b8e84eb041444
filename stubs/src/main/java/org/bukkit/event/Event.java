// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
