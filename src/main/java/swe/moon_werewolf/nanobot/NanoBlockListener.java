package swe.moon_werewolf.nanobot;

import java.util.ArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import swe.moon_werewolf.nanobot.blueprint.Location;
import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.blueprint.NanoSearch;

/**
 * Left and right clicks on a block, in this order: a tool's command, the select tool, the start
 * block of a job that waits for one, and the place that a waiting structure goes to. A handled
 * click is cancelled.
 */
public class NanoBlockListener implements Listener {
	public static int selectTool = -1;
	private static ArrayList<String> tools = new ArrayList<String>();

	/**
	 * Every key under tools but selectTool is a tool with id, damage (-1 for any) and the commands
	 * left.nano, left.noNano, right.nano and right.noNano.
	 */
	public static void loadAllTools(Config yml) {
		for (String key : yml.getKeys("tools")) {
			if (!key.equals("selectTool"))
				tools.add(key);
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;
		Player player = event.getPlayer();
		Block block = event.getClickedBlock();
		ItemStack hand = player.getItemInHand();
		NanoFamily family = NanoFamily.get(player);
		String side = event.getAction() == Action.LEFT_CLICK_BLOCK ? "left" : "right";
		for (String tool : tools) {
			String path = "tools." + tool + ".";
			int damage = Nanobot.yml.readInteger(path + "damage");
			// nano is the command for a player with a family, noNano for one without. An empty
			// command leaves the click to the steps below.
			String command = Nanobot.yml.readString(path + side + (family != null ? ".nano" : ".noNano"));
			if (hand.getTypeId() == Nanobot.yml.readInteger(path + "id") && (damage == -1 || damage == hand.getDurability()) && command != null && command.length() > 0) {
				((Nanobot) Nanobot.NanobotPlugin).onCommandRun(player, command);
				event.setCancelled(true);
				return;
			}
		}
		if (family == null)
			return;
		if (hand.getTypeId() == selectTool) {
			family.addSelectLocation(Location.convert(block.getLocation()));
		} else if (family.getStartLocation() == null) {
			// The clicked block is the start, as fill does with the player's own block.
			family.setStartLocation(Location.convert(block.getLocation()));
			family.setFood(block);
			family.getPreMembers().add(new NanoSearch(family, block.getTypeId(), block.getData(), Location.convert(block.getLocation())));
			Nanobot.startTask();
		} else if (family.getOrders().size() > 0 && family.getOrders().get(0).getOrder() == 5 && !family.isScanning()) {
			family.setPlaceLocation(block.getLocation());
			family.getOrders().get(0).setCompleted();
			Nanobot.startTask();
		} else {
			return;
		}
		event.setCancelled(true);
	}
}
