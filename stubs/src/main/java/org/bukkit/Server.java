// Stand-in for a Bukkit server, which no registry here serves: it loads one plug-in from its plugin.yml, holds
// the worlds and one player, and runs console lines for that player. Run main with the plug-in's jar.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	final Map<String, World> worlds = new HashMap<String, World>();
	private final PluginManager pluginManager = new PluginManager();
	private final PluginDescriptionFile description;
	public final JavaPlugin plugin;
	public final Player player;

	/** Starts with the world "world" and the player Steve at its spawn, then loads and enables the plug-in. */
	public Server(File folder, ClassLoader loader) throws Exception {
		Bukkit.server = this;
		player = new Player("Steve", Bukkit.createWorld(WorldCreator.name("world")).getSpawnLocation());
		description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
		File dataFolder = new File(folder, "plugins/" + description.getName());
		dataFolder.mkdirs();
		plugin.init(this, description, dataFolder);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Runs one console line: /command [args], move X Y Z, op, status or block X Y Z. */
	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				String label = words[0].substring(1);
				String name = description.getCommand(label);
				if (name == null) {
					System.out.println("Unknown command. Type \"/help\" for help.");
				} else {
					plugin.onCommand(player, new Command(name), label, Arrays.copyOfRange(words, 1, words.length));
				}
			} else if (words[0].equals("move")) {
				move(point(words));
			} else if (words[0].equals("op")) {
				player.setOp(true);
			} else if (words[0].equals("status")) {
				System.out.println(player.status());
			} else if (words[0].equals("block")) {
				System.out.println(point(words).getBlock().getTypeId());
			} else {
				System.out.println("Unknown console command: " + line);
			}
		} catch (RuntimeException e) {
			System.out.println("An internal error occurred while running " + line.trim() + ": " + e);
		}
	}

	/** The point X Y Z that a console line names after its first word, in the player's world. */
	private Location point(String[] words) {
		return new Location(player.getWorld(), Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
	}

	/**
	 * Moves the player a block at a time on each axis; after each step a PlayerMoveEvent is fired, then the items
	 * within one block are picked up.
	 */
	private void move(Location to) {
		double x = to.getX(), y = to.getY(), z = to.getZ();
		Location at = player.getLocation();
		while (at.getX() != x || at.getY() != y || at.getZ() != z) {
			at.setX(at.getX() + Math.max(-1, Math.min(1, x - at.getX())));
			at.setY(at.getY() + Math.max(-1, Math.min(1, y - at.getY())));
			at.setZ(at.getZ() + Math.max(-1, Math.min(1, z - at.getZ())));
			player.teleport(at);
			pluginManager.callEvent(new PlayerMoveEvent(player));
			for (Item item : new ArrayList<Item>(at.getWorld().items)) {
				Location loc = item.getLocation();
				if (Math.abs(loc.getX() - at.getX()) <= 1 && Math.abs(loc.getY() - at.getY()) <= 1 && Math.abs(loc.getZ() - at.getZ()) <= 1) {
					pluginManager.callEvent(new PlayerPickupItemEvent(player, item));
					player.getInventory().addItem(item.getItemStack());
					at.getWorld().items.remove(item);
				}
			}
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Loads the plug-in jar named first and runs the console lines of standard input until it ends. */
	public static void main(String[] args) throws Exception {
		URL jar = new File(args[0]).toURI().toURL();
		Server server = new Server(new File("."), new URLClassLoader(new URL[] { jar }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.console(line);
		}
		server.stop();
	}
}
