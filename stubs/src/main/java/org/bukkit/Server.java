// Stand-in for a Bukkit server: loads plug-ins through their plugin.yml, enables them and drives
// them from console lines (see the README). One flat world; no scheduler, no saving, no other events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.nijikokun.bukkit.Permissions.Permissions;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Plugin> commands = new HashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld() {
		return world;
	}

	/** The player of that name, made on first use. */
	public Player getPlayer(String name) {
		// Unlike Bukkit, whose getPlayer gives null for a name no one online has, this makes the
		// player.
		return players.computeIfAbsent(name, Player::new);
	}

	/** Loads the plug-in of a jar or classes folder: its plugin.yml names it, its main class and commands. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(
				new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader
				.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		add((String) description.get("name"), plugin);
		Map<String, Object> declared = (Map<String, Object>) description
				.get("commands");
		if (declared != null) {
			for (String command : declared.keySet()) {
				commands.put(command, plugin);
			}
		}
	}

	public void add(String name, JavaPlugin plugin) {
		plugin.initialize(this);
		pluginManager.addPlugin(name, plugin);
	}

	/** Enables every plug-in, once all are loaded. */
	public void enable() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			plugin.onEnable();
		}
	}

	public void command(Player player, String label, String... args) {
		Plugin plugin = commands.get(label);
		if (plugin == null) {
			player.sendMessage("Unknown command");
		} else {
			// The result is ignored; Bukkit sends the command's usage, if one is set, when
			// onCommand returns false.
			plugin.onCommand(player, new Command(), label, args);
		}
	}

	/** A click of the player on the block, or into the air where block is null. */
	public void punch(Player player, Block block) {
		pluginManager.callEvent(new PlayerInteractEvent(player, block));
	}

	/** One layer of the world, z as rows and x as columns: '.' for air, else the material's initial. */
	public String map(int y, int x1, int z1, int x2, int z2) {
		StringBuilder s = new StringBuilder();
		for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
			for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
				Material m = world.getBlockAt(x, y, z).getType();
				s.append(m == Material.AIR ? '.' : m.name().charAt(0));
			}
			s.append('\n');
		}
		return s.toString();
	}

	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].equals("op")) {
			getPlayer(w[1]).setOp(true);
		} else if (w[0].equals("perm")) {
			Plugin permissions = pluginManager.getPlugin("Permissions");
			if (permissions == null) {
				System.out.println("No Permissions plug-in: start with --permissions");
			} else {
				((Permissions) permissions).getHandler().grant(getPlayer(w[1]), w[2]);
			}
		} else if (w[0].equals("map")) {
			System.out.print(map(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
					Integer.parseInt(w[3]), Integer.parseInt(w[4]),
					Integer.parseInt(w[5])));
		} else if (w.length > 1 && w[1].startsWith("/")) {
			command(getPlayer(w[0]), w[1].substring(1),
					Arrays.copyOfRange(w, 2, w.length));
		} else if (w.length == 2 && w[1].equals("punch")) {
			punch(getPlayer(w[0]), null);
		} else if (w.length == 5 && w[1].equals("punch")) {
			punch(getPlayer(w[0]), world.getBlockAt(Integer.parseInt(w[2]),
					Integer.parseInt(w[3]), Integer.parseInt(w[4])));
		} else {
			System.out.println("Unknown line: " + line);
		}
	}

	/** Arguments: plug-in jars, and --permissions for the Permissions stand-in. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String arg : args) {
			if (arg.equals("--permissions")) {
				server.add("Permissions", new Permissions());
			} else {
				server.load(new File(arg));
			}
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!line.isBlank()) {
					server.run(line);
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
	}
}
