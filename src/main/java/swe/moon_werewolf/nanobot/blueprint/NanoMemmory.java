/*
 * Records one block of a job: its type id, data byte, optional sign lines or container contents,
 * and a position relative to the family's start location. Members built from the world subtract
 * the start point, while members read from a saved line take the coordinates as written. getData
 * writes fields in the order the string constructor reads them. changeBlock saves the block's old
 * state to the family's undo buffer before writing this one.
 */
package swe.moon_werewolf.nanobot.blueprint;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import swe.moon_werewolf.nanobot.Compactor;
import swe.moon_werewolf.nanobot.Nanobot;
import swe.moon_werewolf.nanobot.tr;

public class NanoMemmory extends Location {

	private int typeId;
	private byte byteId;
	private double x2, y2, z2;
	private String[] lines = null;
	private ItemStack[] items = null;
	private NanoFamily family;
	private int layer = 1;

	/**
	 * Needs the family's start location and mode to be set. x2, y2 and z2 start equal to the
	 * relative offset.
	 */
	public NanoMemmory(NanoFamily setFamily, int id, byte b, Location l) {
		super(new Location(0, 0, 0));
		family = setFamily;
		
		x2=l.getX()-family.getStartLocation().getX();
		y2=l.getY()-family.getStartLocation().getY();
		z2=l.getZ()-family.getStartLocation().getZ();
		this.setX(x2);
		this.setY(y2);
		this.setZ(z2);
		
		typeId = id;
		byteId = b;
		layer = family.getMode().getLayer(getTypeId());
	}

	/**
	 * Expects at least five fields: id, data, x, y, z. A null array gives type and layer -1.
	 */
	public NanoMemmory(NanoFamily setFamily, String[] sBlock) {
		super(new Location(0, 0, 0));
		family = setFamily;
		if (sBlock != null) {
			typeId = tr.strToInt(sBlock[0], -1);
			byteId = tr.strToByte(sBlock[1], this.getByte());
			layer = family.getMode().getLayer(getTypeId());

			this.setX(tr.strToInt(sBlock[2], 0));
			this.setY(tr.strToInt(sBlock[3], 0));
			this.setZ(tr.strToInt(sBlock[4], 0));
			
			x2=this.getX();
			y2=this.getY();
			z2=this.getZ();
		} else {
			typeId = -1;
			layer = -1;
		}
	}

	public void setExtraData(String data) {
		// The backslash makes split treat a one-character separator literally. Four or fewer parts
		// are taken as sign lines, and more as container contents.
		String[] raw = data.split("\\" + Compactor.getSep());
		if (raw.length <= 4) {
			lines = raw;
		} else {
			items = tr.StrToContents(data);
		}
	}

	public Location getLocation() {
		return new Location(family.getStartLocation().getX() + this.getX(), family.getStartLocation().getY() + this.getY(), family.getStartLocation().getZ() + this.getZ());
	}

	/**
	 * Uses x2, y2 and z2, which setX2 and setZ2 can change apart from the stored position, so the
	 * result can differ from getLocation().
	 */
	public Location getLocation(Location l) {
		return new Location(l.getBlockX() + x2, l.getBlockY() + y2, l.getBlockZ() + z2);
	}

	/**
	 * Emits the block line, then, when present, one line of sign text and one line of item triples
	 * (type, amount, durability), with 0, 0, 0 for each empty slot.
	 */
	public String getData() {
		String sep = Compactor.getSep();
		String data = this.getTypeId() + sep 
						+ this.getByte() + sep 
						+ (int) this.getX() + sep 
						+ (int) this.getY() + sep 
						+ (int) this.getZ() 
						+ Nanobot.newLine;
		if (this.lines != null) {
			for (String s : this.lines) {
				data += s + sep;
			}
			data += Nanobot.newLine;
		}
		if (this.items != null) {
			for (ItemStack item : this.items) {
				if (item != null) {
					data += item.getTypeId() + sep + item.getAmount() + sep + item.getDurability() + sep;
				} else {
					data += 0 + sep + 0 + sep + 0 + sep;
				}
			}
			data += Nanobot.newLine;
		}
		return data;
	}

	public void setLines(String[] r) {
		this.lines = r.clone();
	}

	public void changeBlock(Location location, Integer materialId) {
			try {
				Block block = family.getWorld().getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());

				// Written before any change, so the undo buffer holds the block as it was.
				family.getUndoArray().write(tr.blockToSaveData(block).getBytes());

				Inventory blockInv = tr.getBlockInventory(block);

				if (blockInv != null)
					blockInv.clear();

				block.setTypeId(materialId);
				block.setData(this.getByte());
				
				
				if (block.getState() instanceof Sign && lines != null) {
					Sign s = (Sign) block.getState();
					for (int i = 0; i < lines.length; i++) {
						s.setLine(i, lines[i]);
					}
					s.update();
				}

				Inventory inv = tr.getBlockInventory(block);

				if (items != null && inv != null) {
					inv.setContents(items);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public int getTypeId() {
		return typeId;
	}

	public byte getByte() {
		return byteId;
	}

	public void setByte(byte b) {
		byteId = b;
	}

	public int getLayer() {
		return layer;
	}

	public void setX2(double value) {
		x2 = value;		
	}
	
	public void setZ2(double value) {
		z2 = value;
	}

	public double getX2() {
		return x2;
	}

	public double getZ2() {
		return z2;
	}

}
