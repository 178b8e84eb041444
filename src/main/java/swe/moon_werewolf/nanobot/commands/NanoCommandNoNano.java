package swe.moon_werewolf.nanobot.commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.Mode;
import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.in;
import swe.moon_werewolf.nanobot.blueprint.Location;
import swe.moon_werewolf.nanobot.blueprint.NanoFamily;
import swe.moon_werewolf.nanobot.blueprint.NanoSearch;
import swe.moon_werewolf.nanobot.tr;

public class NanoCommandNoNano {

	/**
	 * Handles commands for a player without a running family. Most branches check missing argument
	 * slots in command for null.
	 */
	@SuppressWarnings("deprecation")
	public static boolean run(Player player, String[] command, String[] sCommand,
			NanoFamily family) {
		// Only cancel keeps the existing family, so that it can be removed.
		if(command[0].equalsIgnoreCase("cancel") && family != null){//Tillåt att man kan avbryta
			player.sendMessage("Nanobot canceled!");
			family.remove();
			return true;
		}
		// The old family is discarded before the command is recognised, so even an unknown command
		// leaves the player with a new unregistered family.
		NanoFamily.remove(player);//Remove last
		family = new NanoFamily(player, command, sCommand);//Get new one
		if(command[0].equalsIgnoreCase("undo")){
			// Undo data is kept per world and per player under undo/, as gzip-compressed text read
			// with a Scanner.
			File file = in.getUndoFile(player);
			if(file.exists()){
				try (FileInputStream fileIn = new FileInputStream(file)) {
					GZIPInputStream gzip = new GZIPInputStream(fileIn);
					Scanner scan = new Scanner(gzip);
					family.load(scan);
					scan.close();
					gzip.close();
					Collections.reverse(family.membersList);//reverse the list so the blocks are placed in reverse order
					family.addOrder(4, 1);//Make the building
					family.addOrder(4, 2);
					family.addOrder(4, 0);
					family.addOrder(7);//Save it so it can be undo again
					player.sendMessage("Undoing ^^");
					family.setStartLocation(new Location(0,0,0));
					// The family is registered only after loading succeeds. On any exception the
					// player keeps no family and is told so.
					NanoFamily.nanoFamilys.put(player.getName(), family);
					Nanobot.startTask();
				} catch (Exception e) {//The file was corrupted or removed
					player.sendMessage(ChatColor.RED+"Unknown error");
					e.printStackTrace();
				}
			}else{
				player.sendMessage(ChatColor.RED+"Can't find undo file");
			}
			return true;
		}
		if(command[0].equalsIgnoreCase("load")){
			// The permission node is "nanobot." plus the command name, here nanobot.load.
			if(!Nanobot.playerHasPermission(player, "nanobot."+command[0])){
				player.sendMessage(ChatColor.RED+"You don't have permission to load files");
				return true;
			}
			if(command[1] != null){
				family.setMode(Mode.getDefaultMode());
				File buildDir = new File(Nanobot.DIR+"build");
				// command[1] is user text, so a name such as "../undo/world/player" would point
				// outside build/. isInside rejects that.
				File file = new File(Nanobot.DIR+"build"+File.separator+command[1]+".dat");
				if(isInside(buildDir, file) && file.exists()){
					try (FileInputStream fileIn = new FileInputStream(file)) {
						GZIPInputStream gzip = new GZIPInputStream(fileIn);
						Scanner scan = new Scanner(gzip);
						family.load(scan);
						scan.close();
						gzip.close();
						family.addOrder(5);//Mark a start location
						//^^ Waits for input
						family.addOrder(4, 1);//Make the building
						family.addOrder(4, 2);
						family.addOrder(4, 0);
						family.addOrder(7);//Save it so it can be undo
						player.sendMessage(ChatColor.GREEN+"File loaded, click where you want the structure");
						family.setStartLocation(new Location(0,0,0));
						NanoFamily.nanoFamilys.put(player.getName(), family);
						Nanobot.startTask();
					} catch (Exception e) {//The file was corrupted or removed
						player.sendMessage(ChatColor.RED+"Unknown error");
						e.printStackTrace();
					}
				}else{
					player.sendMessage(ChatColor.RED+"Can't find the file \""+command[1]+".dat\"");
				}
			}
			return true;
		}
		if(command[0].equalsIgnoreCase("remove")){
			// The amount defaults to 10000, and "max" overrides it to Integer.MAX_VALUE just
			// below, so this line must come first.
			family.setSetting("maxAmount", tr.strToInt(command[2], 10000));
			Mode m = Mode.getMode(command[1]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);

			if(command[2] != null && command[2].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			family.addOrder(1, 0);//Remove ore
			family.addOrder(1, 2);//Remove smelt
			family.addOrder(1, 1);//Remove mineral
			// Queued after the removal orders, so the save follows them.
			family.addOrder(7);
			family.setSpecialSettings(new String[] { "-0" });//Alway set to air
			NanobotCommand.info(player,family);
			// No task is started here, unlike fill, load and undo.
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		if(command[0].equalsIgnoreCase("change")){
			// Accepts "id" or "id:data". An unparsable id stays -1 and ends at the "don't exists"
			// reply.
			int id = -1;
			byte idB = 0;
			if(command[1] == null || !command[1].contains(":")){
				id = tr.strToInt(command[1], -1);
			}else{
				String [] parts = command[1].split("\\:");
				id = tr.strToInt(parts[0], -1);
				// The data part is tried as a colour name first. A result of 0 counts as no match,
				// and the text is then read as a number, defaulting to 0.
				idB = tr.colorToByte(id, parts[1], (byte)0);
				if(idB == 0){
					idB =  tr.strToByte(parts[1], (byte)0);
				}
			}
			Material material = Material.getMaterial(id);
			if(material == null){
				player.sendMessage(ChatColor.RED+"That block don't exists");
				return true;
			}
			if(!material.isBlock()){
				player.sendMessage(ChatColor.RED+"That isn't a block");
				return true;
			}
			// Bedrock is refused even when it is absent from the disallowed list.
			if(Nanobot.disallowedMaterial.contains(id) || id == Material.BEDROCK.getId()){
				player.sendMessage(ChatColor.RED+"That material isn't allowed");
				return true;
			}

			family.setBlockByte(idB);
			family.setSetting("change", id);//The id to change to
			// change takes its arguments as [1] block, [2] mode, [3] amount, one slot later than
			// remove.
			family.setSetting("maxAmount", tr.strToInt(command[3], 10000));

			if(command[3] != null && command[3].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[2]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}

			family.setMode(m);
			family.addOrder(3);
			family.addOrder(7);
			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}

		if(command[0].equalsIgnoreCase("fill")){
			int id = tr.strToInt(command[1], -1);
			Material material = Material.getMaterial(id);
			if(material == null){
				player.sendMessage(ChatColor.RED+"That block don't exists");
				return true;
			}
			if(!material.isBlock()){
				player.sendMessage(ChatColor.RED+"That isn't a block");
				return true;
			}
			if(Nanobot.disallowedMaterial.contains(id) || id == Material.BEDROCK.getId()){
				player.sendMessage(ChatColor.RED+"That material isn't allowed");
				return true;
			}

			family.setSetting("change", id);//The id to change to
			family.setSetting("maxAmount", tr.strToInt(command[2], 10000));
			// fill ignores any mode argument and always uses a white "Normal" mode with
			// addBlockOnHit.
			family.setMode(new Mode(ChatColor.WHITE+"Normal").addBlockOnHit(true));
			if(command[2] != null && command[2].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			family.setSpecialSettings(new String[] { "-up", "+down", "+0", "-diagonal" });

			family.addOrder(3);//Change ore
			family.addOrder(7);//Save it so it can be undo again

			// The player's own position is the start, and the block there is both the food and the
			// first search seed. No click is needed, so the task starts at once.
			family.setStartLocation(Location.convert(player.getLocation()));//Defines the start and end position
			Block block = player.getWorld().getBlockAt(player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ());
			family.setFood(block);
			NanobotCommand.info(player,family);
			family.getPreMembers().add(new NanoSearch(family, block.getTypeId(),block.getData(),Location.convert(block.getLocation())));
			NanoFamily.nanoFamilys.put(player.getName(), family);
			Nanobot.startTask();
			return true;
		}
		if(command[0].equalsIgnoreCase("move")){
			family.setSetting("maxAmount", tr.strToInt(command[2], 10000));

			if(command[2] != null && command[2].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[1]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);
			family.addMessage("Click where you want the structure");
			// Order 5 comes first, so the target is chosen before anything is removed. The build
			// then runs in the reverse of the removal order.
			family.addOrder(5);
			family.addOrder(1, 0);//Remove ore
			family.addOrder(1, 2);//Remove smelt
			family.addOrder(1, 1);//Remove mineral
			family.addOrder(4, 1);//Make the building
			family.addOrder(4, 2);
			family.addOrder(4, 0);
			family.addOrder(7);//Save it so it can be undo again

			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		if(command[0].equalsIgnoreCase("copy")){
			family.setSetting("maxAmount", tr.strToInt(command[2], 10000));
			if(command[2] != null && command[2].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[1]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);
			family.addMessage("Click where you want the structure");
			// Like move but without the removal orders, so the source is left standing.
			family.addOrder(5);
			family.addOrder(4, 1);//Make the building
			family.addOrder(4, 2);
			family.addOrder(4, 0);
			family.addOrder(7);//Save it so it can be undo again
			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		// select only records amount and mode and queues no orders.
		if(command[0].equalsIgnoreCase("select")){
			family.setSetting("maxAmount", tr.strToInt(command[2],10000));
			if(command[2] != null && command[2].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[1]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);
			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		if(command[0].equalsIgnoreCase("save")){
			if(!Nanobot.playerHasPermission(player, "nanobot."+command[0])){
				player.sendMessage(ChatColor.RED+"You don't have permission to save files");
				return true;
			}
			// save and upload read the mode from [2] and the amount from [3].
			family.setSetting("maxAmount", tr.strToInt(command[3], 10000));
			if(command[3] != null && command[3].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[2]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);
			family.addOrder(6);
			family.addOrder(7);
			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		if(command[0].equalsIgnoreCase("upload")){
			if(!Nanobot.playerHasPermission(player, "nanobot."+command[0])){
				player.sendMessage(ChatColor.RED+"You don't have permission to upload files");
				return true;
			}
			// Upload also needs settings.web.allowUpload turned on.
			if(!Nanobot.settings.readBoolean("settings.web.allowUpload")){
				player.sendMessage(ChatColor.RED+"This server don't allow players to upload files");
				return true;
			}
			family.setSetting("maxAmount", tr.strToInt(command[3], 10000));
			if(command[3] != null && command[3].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[2]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);
			family.addOrder(8);
			family.addOrder(7);
			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		if(command[0].equalsIgnoreCase("download")){
			if(!Nanobot.playerHasPermission(player, "nanobot."+command[0])){
				player.sendMessage(ChatColor.RED+"You don't have permission to download files");
				return true;
			}
			// Download also needs settings.web.allowDownload turned on.
			if(!Nanobot.settings.readBoolean("settings.web.allowDownload")){
				player.sendMessage(ChatColor.RED+"This server don't allow players to download files");
				return true;
			}
			if(command[1] != null){
				File file = new File(Nanobot.DIR+"build"+File.separator+command[1]+".dat");
				try {
					// command[1] is user text: isInside keeps the file in build/, as for load.
					URL url = new URL(Nanobot.settings.readString("settings.web.link")+"?name="+URLEncoder.encode(command[1], "UTF-8"));
					if(isInside(new File(Nanobot.DIR+"build"), file) && tr.InputStreamToFile(file, url.openStream())){
						player.sendMessage(ChatColor.GREEN+"File downloaded, type /nanobot load "+command[1]);
						return true;
					}
				} catch (IOException e) {//Unknown name or no connection
				}
				player.sendMessage(ChatColor.RED+"Can't download the file \""+command[1]+".dat\"");
			}
			return true;
		}
		if(command[0].equalsIgnoreCase("rotate")){
			// Same 0/90/180/270/360 check as for a running family. Each 90 degrees adds one order
			// 9 between removal and rebuild.
			int rotate = tr.strToInt(command[1], 900);
			if(!tr.inArrayInteger(rotate, new int[]{0,90,180,270,360})){
				player.sendMessage(ChatColor.RED+"You can only rotate 90, 180 or 270 degrees");
				return true;
			}
			family.setSetting("maxAmount", tr.strToInt(command[3], 10000));
			if(command[3] != null && command[3].equalsIgnoreCase("max")){
				family.setSetting("maxAmount", Integer.MAX_VALUE);//The max sum of resources to find
			}
			Mode m = Mode.getMode(command[2]);
			if(m == null){//if we where to find that mode
				m = Mode.getDefaultMode();
			}
			family.setMode(m);
			family.addOrder(1, 0);//Remove ore
			family.addOrder(1, 2);//Remove smelt
			family.addOrder(1, 1);//Remove mineral
			for (int i = 0; i < rotate/90; i++) {
				family.addOrder(9);//Rotate 90 degrees
			}
			family.addOrder(4, 1);//Make the building
			family.addOrder(4, 2);
			family.addOrder(4, 0);
			family.addOrder(7);//Save it so it can be undo again
			NanobotCommand.info(player,family);
			NanoFamily.nanoFamilys.put(player.getName(), family);
			return true;
		}
		return false;//The command couldn't be found
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
	 * separator stops a sibling such as "buildX" from matching "build". Any IOException counts as
	 * outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

}
