/*
 * Expands a flood-fill scan from one block. Creating a node registers its block as a family
 * member, and scan() queues a new node on the family frontier for each neighbour that passes the
 * mode, food, colour, height and size limits. Because registration happens at construction,
 * hasBeenThere rejects any block already queued, so each block is queued at most once.
 */
package swe.moon_werewolf.nanobot.blueprint;

import swe.moon_werewolf.nanobot.Mode;
import swe.moon_werewolf.nanobot.Nanobot;

public class NanoSearch extends Location{

	private NanoFamily family;
	private byte blockData=0; 
	
	public NanoSearch(NanoFamily setFamily,int id, byte b, Location l) {
		super(l.clone());
		this.blockData=b;
		family=setFamily;
		this.family.addMember(new NanoMemmory(this.family, id,b, l.clone()));
	}
	

	//coord x,y,z to add for each direction
	//sides only
	public static final int[][] MoveTo={
						{1,0,0},
						{-1,0,0},
						{0,1,0},
						{0,-1,0},
						{0,0,1},
						{0,0,-1}
					  };
	//all 26 neighbours, diagonals included
	public static final int[][] MoveToAll={
						{-1,-1,-1},
						{-1,-1,0},
						{-1,-1,1},
						{-1,0,-1},
						{-1,0,0},
						{-1,0,1},
						{-1,1,-1},
						{-1,1,0},
						{-1,1,1},
						{0,-1,-1},
						{0,-1,0},
						{0,-1,1},
						{0,0,-1},
						{0,0,1},
						{0,1,-1},
						{0,1,0},
						{0,1,1},
						{1,-1,-1},
						{1,-1,0},
						{1,-1,1},
						{1,0,-1},
						{1,0,0},
						{1,0,1},
						{1,1,-1},
						{1,1,0},
						{1,1,1}
					  };	
	public void scan() {
		//main scan method
		Mode mode = this.family.getMode();
		int thisId=this.family.getWorld().getBlockTypeIdAt(this.getBukkitLocation(this.family.getWorld()));
		// A block whose type is in layer 0 and is not food stops expansion from here.
		if(mode.contains(0,thisId) && !this.family.isFood(thisId))
			return;
		
		int[][] move=MoveToAll;
		if(this.family.getSpecialSetting("-diagonal"))
			move=MoveTo;
		
		Integer layer=mode.getLayer(thisId);
		// A "+id" special setting for this block's type forces layer 1, so neighbours are matched
		// against food.
		if(this.family.getSpecialSetting("+"+thisId))
			layer=1;
		
		
		for(int[] dir:move){											
			Location loc=new Location(this.getX()+dir[0],this.getY()+dir[1],this.getZ()+dir[2]);
			// Once the member count reaches maxAmount, the remaining directions are skipped rather
			// than the loop being left.
			if(this.family.getAmount() <= this.family.membersList.size())
				continue;
			if(this.family.hasBeenThere(loc.getBlockX(),loc.getBlockY(),loc.getBlockZ()))
				continue;
					
			int nextId=this.family.getWorld().getBlockTypeIdAt(loc.getBlockX(),loc.getBlockY(),loc.getBlockZ());
			byte nextData=this.family.getWorld().getBlockAt(loc.getBlockX(),loc.getBlockY(),loc.getBlockZ()).getData();
			if(!Nanobot.forbiddenMaterial.contains(nextId)){
				// In colour mode, only neighbours with this node's data byte qualify.
				if ((this.family.getMode().useColorMode() && nextData==this.blockData) || !this.family.getMode().useColorMode()){
					// Layer 2 follows the mode's layer-2 types and layer 1 follows food; any other
					// layer queues nothing.
					if((layer == 2 && mode.contains(layer,nextId)) || layer == 1 && this.family.isFood(nextId)) {											
						// With start Y 64, by default only Y 64 and above qualify. Adding "+down"
						// admits every height. "-up" alone keeps only 64, and "-up" with "+down"
						// gives 64 and below.
						if(loc.getBlockY()>=this.family.getStartLocation().getBlockY() && !this.family.getSpecialSetting("-up")) {
							this.family.getPreMembers().add(new NanoSearch(this.family, nextId, nextData, loc));
						} 
						else if(loc.getBlockY()<=this.family.getStartLocation().getBlockY() && this.family.getSpecialSetting("+down")) {
							this.family.getPreMembers().add(new NanoSearch(this.family, nextId, nextData, loc));
						}
						else if (loc.getBlockY() == this.family.getStartLocation().getBlockY() && this.family.getSpecialSetting("-up")) {
							this.family.getPreMembers().add(new NanoSearch(this.family, nextId, nextData, loc));
						}
					}
				}
			}
		}
	}
}
