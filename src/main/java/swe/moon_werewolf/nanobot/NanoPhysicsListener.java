package swe.moon_werewolf.nanobot;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPhysicsEvent;

import swe.moon_werewolf.nanobot.blueprint.NanoFamily;

/**
 * Blocks don't fall or drop while any family edits, so a half moved structure stays as it is.
 */
public class NanoPhysicsListener implements Listener {

	@EventHandler
	public void onBlockPhysics(BlockPhysicsEvent event) {
		for (NanoFamily family : NanoFamily.getAll()) {
			if (family.isEditing()) {
				event.setCancelled(true);
				return;
			}
		}
	}
}
