// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.command;

/** A command of plugin.yml; the plug-in reads nothing of it. */
public class Command {
}
