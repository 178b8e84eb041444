// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit;

public class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	static void setServer(Server newServer) {
		server = newServer;
	}
}
