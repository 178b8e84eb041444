/*
 * Handles copy, remove, rotate and cancel for a player who already has a family, queuing orders on
 * it or acting on it directly. A false result means the first word matched none of these or copy
 * was refused.
 */
package swe.moon_werewolf.nanobot.commands;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.in;
import swe.moon_werewolf.nanobot.tr;

public class NanoCommandNano {

	public static boolean run(Player player, String[] command, String[] sCommand,
			NanoFamily family) {
		if(command[0].equalsIgnoreCase("copy")){
			// Copy is refused while any order is still queued.
			if(family.getOrders().size() != 0){
				return false;
			}
			player.sendMessage("Click where you want the structure");
			family.addOrder(5);
			family.addOrder(4, 1);//Make the building
			family.addOrder(4, 2);
			family.addOrder(4, 0);
			return true;
		}
		if(command[0].equalsIgnoreCase("remove")){
			family.addOrder(1, 0);
			family.addOrder(1, 2);
			family.addOrder(1, 1);
			return true;
		}
		if(command[0].equalsIgnoreCase("rotate")){
			int rotate = tr.strToInt(command[1], 900);
			// A value that fails to parse becomes 900, which fails this check.
			if(!tr.inArrayInteger(rotate, new int[]{0,90,180,270,360})){
				player.sendMessage(ChatColor.RED+"You can only rotate 90, 180 or 270 degrees");
				return true;
			}
			// rotate/90 gives 0 to 4 quarter turns, so 360 turns four times and 0 none.
			for (int i = 0; i < rotate/90; i++) {
				in.rotate(family, 90);//Rotate 90 degrees
			}
			player.sendMessage("Structure rotated");
			return true;
		}
		if(command[0].equalsIgnoreCase("cancel")){
			// With no queued orders, order 7 is queued; otherwise pending members and orders are
			// dropped, an undo file is written and the family removed.
			if(family.getOrders().size() == 0){
				family.getOrders().clear();
				family.addOrder(7);
			}else{
				family.getPreMembers().clear();
				family.membersList.clear();
				family.getOrders().clear();
				family.makeUndoFile();
				family.remove();
				player.sendMessage("Nanobot cancelled!");
			}
			return true;
		}else{
			return false;//The command couldn't be found
		}
	}

}
