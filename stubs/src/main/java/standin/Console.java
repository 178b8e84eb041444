// Stand-in for the game server's console, written for this project: one player types commands and clicks blocks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Starts the server in the working directory with one player (named by the first argument, at 0
 * 64 0, op), enables the plug-in, ticks 20 times a second and reads the player's words from
 * standard input until "stop" or its end.
 */
public class Console {
	public static void main(String[] args) throws Exception {
		final Server server = new Server(new File(System.getProperty("user.dir")));
		Player player = server.addPlayer(args.length > 0 ? args[0] : "player");
		server.enable();
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		// Ticks every 50 ms, the 20 a second of a real server, but on a thread of its own. Ticks
		// and typed words both hold the server's lock, so they never run at once.
		ticker.scheduleAtFixedRate(() -> {
			synchronized (server) {
				try {
					server.tick();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split(" +");
			if (w[0].equals("wait")) {
				long end = server.getTicks() + Long.parseLong(w[1]);
				while (server.getTicks() < end)
					Thread.sleep(5);
				continue;
			}
			synchronized (server) {
				try {
					word(server, player, w, line);
				} catch (RuntimeException e) {
					System.out.println("? " + e);
				}
			}
		}
		ticker.shutdown();
		ticker.awaitTermination(1, TimeUnit.SECONDS);
		synchronized (server) {
			server.disable();
		}
		System.exit(0);
	}

	private static void word(Server server, Player player, String[] w, String line) {
		World world = server.getWorlds().get(0);
		switch (w[0]) {
		case "left":
		case "right":
			server.click(player, w[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, i(w[1]), i(w[2]), i(w[3]));
			break;
		case "hold":
			String[] item = w[1].split(":");
			ItemStack hand = new ItemStack(i(item[0]));
			hand.setDurability(item.length > 1 ? Short.parseShort(item[1]) : 0);
			player.setItemInHand(hand);
			break;
		case "tp":
			player.setLocation(new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
			break;
		case "op":
			player.setOp(w[1].equals("on"));
			break;
		case "perm":
			player.setPermission(w[1], w[2].equals("on"));
			break;
		case "set":
			String[] text = line.trim().split(" +", 6);
			set(world.getBlockAt(i(w[1]), i(w[2]), i(w[3])), w[4], text.length > 5 ? text[5] : null);
			break;
		case "get":
			int x = i(w[1]), y = i(w[2]), z = i(w[3]);
			if (w.length < 7) {
				System.out.println(describe(world.getBlockAt(x, y, z), x, y, z));
				break;
			}
			int x2 = i(w[4]), y2 = i(w[5]), z2 = i(w[6]);
			for (int a = Math.min(x, x2); a <= Math.max(x, x2); a++)
				for (int b = Math.min(y, y2); b <= Math.max(y, y2); b++)
					for (int c = Math.min(z, z2); c <= Math.max(z, z2); c++)
						if (world.getBlockTypeIdAt(a, b, c) != 0)
							System.out.println(describe(world.getBlockAt(a, b, c), a, b, c));
			break;
		default:
			// A slash word runs as the one player's command, unlike a real server console, whose
			// lines run as the console sender itself.
			if (w[0].startsWith("/"))
				server.command(player, line);
			else
				System.out.println("? words: /nanobot ARGS, left|right X Y Z, hold ID[:DAMAGE], tp X Y Z, op on|off, perm NODE on|off, set X Y Z ID[:DATA] [TEXT], get X Y Z [X2 Y2 Z2], wait TICKS, stop");
		}
	}

	/** A sign's TEXT is its lines split by |, a container's is ID:AMOUNT items split by spaces. */
	private static void set(Block block, String type, String text) {
		String[] t = type.split(":");
		block.setTypeId(i(t[0]));
		if (t.length > 1)
			block.setData(Byte.parseByte(t[1]));
		if (text == null)
			return;
		BlockState state = block.getState();
		if (state instanceof Sign) {
			String[] lines = text.split("\\|", -1);
			for (int i = 0; i < Math.min(4, lines.length); i++)
				((Sign) state).setLine(i, lines[i]);
			((Sign) state).update();
		} else if (state.getInventory() != null) {
			String[] stacks = text.split(" +");
			ItemStack[] items = new ItemStack[stacks.length];
			for (int i = 0; i < stacks.length; i++) {
				String[] s = stacks[i].split(":");
				items[i] = new ItemStack(i(s[0]));
				items[i].setAmount(s.length > 1 ? i(s[1]) : 1);
			}
			state.getInventory().setContents(items);
		}
	}

	private static String describe(Block block, int x, int y, int z) {
		String s = x + " " + y + " " + z + " " + block.getTypeId() + ":" + block.getData();
		BlockState state = block.getState();
		if (state instanceof Sign)
			s += " " + String.join("|", ((Sign) state).getLines());
		Inventory inv = state.getInventory();
		if (inv != null)
			for (ItemStack item : inv.getContents())
				if (item != null)
					s += " " + item.getTypeId() + ":" + item.getAmount();
		return s;
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}
}
