// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: one world, its players and one plug-in, loaded from plugin.yml on the classpath. The
 * console and the tests drive it through command, click, tick, enable and disable.
 */
public class Server {
	private final File root;
	private final World world = new World(this, "world");
	private final ArrayList<Player> players = new ArrayList<Player>();
	private PluginManager pluginManager = new PluginManager();
	private BukkitScheduler scheduler = new BukkitScheduler();
	private PluginDescriptionFile description;
	private JavaPlugin plugin;
	private volatile long ticks = 0;

	/** Plug-ins keep their data in plugins/<name>/ under root. */
	public Server(File root) {
		this.root = root;
		Bukkit.setServer(this);
	}

	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}

	public Player getPlayer(String name) {
		for (Player p : players)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** A player standing at 0 64 0, op. */
	public Player addPlayer(String name) {
		Player player = new Player(name, new Location(world, 0, 64, 0));
		players.add(player);
		return player;
	}

	/**
	 * Loads the plug-in as a server does, in a class loader of its own, so every enable starts
	 * from fresh static state.
	 */
	public void enable() throws Exception {
		description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		String main = description.getMain();
		ClassLoader loader = new PluginLoader(main.substring(0, main.lastIndexOf('.') + 1));
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		File folder = new File(root, "plugins" + File.separator + description.getName());
		folder.getParentFile().mkdirs();
		plugin.init(this, description, folder);
		plugin.onEnable();
	}

	/** Disables the plug-in and drops its listeners and tasks. */
	public void disable() {
		if (plugin != null)
			plugin.onDisable();
		plugin = null;
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
	}

	/** A typed line such as "/nanobot remove"; a false answer prints the command's usage. */
	public void command(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		Map<String, Object> command = plugin == null ? null : description.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			for (String usage : String.valueOf(command.get("usage")).replace("<command>", words[0]).split("\n"))
				sender.sendMessage(usage);
		}
	}

	public void click(Player player, Action action, int x, int y, int z) {
		pluginManager.callEvent(new PlayerInteractEvent(player, action, world.getBlockAt(x, y, z)));
	}

	public void tick() {
		ticks++;
		scheduler.tick();
	}

	public long getTicks() {
		return ticks;
	}

	/** Loads the classes under the plug-in's package itself, the rest through its parent. */
	private static class PluginLoader extends ClassLoader {
		private final String prefix;

		PluginLoader(String prefix) {
			super(Server.class.getClassLoader());
			this.prefix = prefix;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith(prefix))
				return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c != null)
					return c;
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null)
						throw new ClassNotFoundException(name);
					byte[] bytes = in.readAllBytes();
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}
	}
}
