// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
