/*
 * Collects three clicked points for a family (two corners, then a height point) and scans the box
 * they span block by block into family members. Once the third point is set, preRun stores a start
 * location, runs a first scan and starts the plugin task. Each run call scans only until breakTime
 * passes, saving its position in x3, y3 and z3 so the next call resumes there; completed turns
 * true only when a call reaches the end of the box.
 */
package swe.moon_werewolf.nanobot.blueprint;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.in;

public class NanoSelect {
	private NanoFamily myFamily;
	/**
	 * Slots 0 and 1 are the corners; slot 2 only supplies a height, paired with slot 0's Y in
	 * resetXYZ.
	 */
	private Location[] select = new Location[3];
	public static long breakTime = Nanobot.settings.readInteger("settings.scan.time");
	private boolean completed = false;
	private int x,y,z,x2=1,y2,z2;//Actuall looping variables
	private int x3,y3,z3;//If looping is taken to long then it will remember the last scanned block
	private int x4,y4,z4;//Start coordinates used to reset the loops
	private Integer[] doNotScan;
	public NanoSelect(NanoFamily family) {
		myFamily = family;
		this.doNotScan = family.getSpecialBlocks("-");
	}
	/**
	 * Fills the first empty slot, so the third call completes the selection; once all three are
	 * set, further calls do nothing and send no message.
	 */
	public void addLoction(Location location) {
		Player player = myFamily.getPlayer();
		for (int i = 0; i < select.length; i++) {
			if(select[i] == null){
				select[i] = location;
				preRun();
				switch (i) {
				case 0:
					player.sendMessage("Point 1 selected");
					break;
				case 1:
					player.sendMessage("Point 2 selected");
					break;
				case 2:
					player.sendMessage("Height Set. Scanning!");
					break;

				default:
					break;
				}
				return;
			}
		}
	}
	public boolean isCompleted(){
		return completed;
	}

	private void resetXYZ() {
		x = Math.min(select[0].getBlockX(), select[1].getBlockX());
		x2 = Math.max(select[0].getBlockX(), select[1].getBlockX());

		// The Y range comes from points 0 and 2, not point 1.
		y = Math.min(select[0].getBlockY(), select[2].getBlockY());
		y2 = Math.max(select[0].getBlockY(), select[2].getBlockY());

		z = Math.min(select[0].getBlockZ(), select[1].getBlockZ());
		z2 = Math.max(select[0].getBlockZ(), select[1].getBlockZ());
	}
	private void preRun(){
		if(select[0] == null || select[1] == null || select[2] == null){
			return;
		}
		if(myFamily.getStartLocation() == null){
			resetXYZ();
			x3=x;
			z3=z;
			y3=y;
			x4=x;
			z4=z;
			y4=y;
			myFamily.setStartLocation(select[0]);
			run();
		}
		Nanobot.startTask();
	}
	public void run() {
		resetXYZ();
		long time = System.currentTimeMillis();
		boolean run = true;
		x=x3;
		y=y3;
		z=z3;
		// Resumes from the saved x3, y3, z3; after each column y and z fall back to y4 and z4, so
		// only the resumed column starts partway.
		for (;(x <= x2 && run); x++) {
			for (;(z <= z2 && run); z++) {
				for (;(y <= y2 && run);) {
					// Incremented before the read, so the block read is y-1 and y4..y2 is
					// inclusive: with y4=60 and y2=62 it reads 60, 61, 62, and y3 points at the
					// next block.
					y++;
					x3=x;
					y3=y;
					z3=z;
					long c = System.currentTimeMillis()-time;
					Block block = myFamily.getWorld().getBlockAt(x, y-1, z);//y was already incremented
					if(!in.inArray(block.getTypeId(), doNotScan)){
						myFamily.addMember(new NanoMemmory(myFamily, block.getTypeId(), block.getData(), Location.convert(block.getLocation())));
					}
					// The limit is in milliseconds, and the block just read is kept before
					// stopping.
					if(c > breakTime){
						run = false;
						break;
					}
				}
				y=y4;
			}
			z=z4;

		}
		x=x4;
		// Stays false if the time limit stopped the scan.
		if(run){
			completed = true;
		}
	}
}
