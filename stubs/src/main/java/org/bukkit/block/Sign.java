// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.block;

/** A copy of the sign's text: setLine takes effect on update(). */
public class Sign extends BlockState {
	private final String[] lines;

	Sign(Block block, String[] lines) {
		super(block, null);
		this.lines = lines;
	}

	public String[] getLines() {
		return lines.clone();
	}

	public void setLine(int i, String line) {
		lines[i] = line;
	}

	public boolean update() {
		block.cell().lines = lines.clone();
		return true;
	}
}
