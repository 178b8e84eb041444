// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
