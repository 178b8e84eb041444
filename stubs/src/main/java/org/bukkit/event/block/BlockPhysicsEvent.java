// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.event.block;

import org.bukkit.event.Event;

/** Fired for the block above a changed one; cancelling it keeps sand and gravel there in place. */
public class BlockPhysicsEvent extends Event {
}
