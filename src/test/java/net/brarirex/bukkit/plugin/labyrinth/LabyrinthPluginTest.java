package net.brarirex.bukkit.plugin.labyrinth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.Test;

import com.nijikokun.bukkit.Permissions.Permissions;

/**
 * Runs the jobs as a user does: the plug-in loaded through its plugin.yml into the server stand-in,
 * driven by console lines. The labyrinth is built between the corners 10,63,5 and 2,63,13.
 */
public class LabyrinthPluginTest {

	/**
	 * The four commands that a player who is neither an operator nor granted a node must be
	 * refused.
	 */
	private static final String[] COMMANDS = { "/labybounds",
			"/labyconstruct", "/labyrollback", "/labyentry" };

	private Server server;
	private LabyrinthPlugin plugin;
	private Player bob;

	/**
	 * Permissions is added before load and enable, so it is present when enable reaches
	 * Labyrinth's onEnable. Calling start again replaces server, plugin and bob, so earlier blocks
	 * and messages are gone.
	 */
	private void start(boolean permissions) throws Exception {
		server = new Server();
		if (permissions) {
			server.add("Permissions", new Permissions());
		}
		server.load(new File("target/classes"));
		server.enable();
		plugin = (LabyrinthPlugin) server.getPluginManager().getPlugin(
				"Labyrinth");
		bob = server.getPlayer("bob");
		bob.setOp(true);
	}

	/** Runs console lines and returns the messages bob got from them. */
	private List<String> run(String... lines) {
		// Clearing first limits the result to the replies of these lines alone.
		bob.getMessages().clear();
		for (String line : lines) {
			server.run(line);
		}
		// Copied, because getMessages hands back the live list, which the next run clears.
		return new ArrayList<>(bob.getMessages());
	}

	/**
	 * The replies to the bounds steps are dropped. The height stays text so that callers can pass
	 * any argument.
	 */
	private List<String> build(String height) {
		run("bob /labybounds", "bob punch 10 63 5", "bob punch 2 63 13");
		return run("bob /labyconstruct " + height);
	}

	private Material type(int x, int y, int z) {
		return server.getWorld().getBlockAt(x, y, z).getType();
	}

	@Test
	public void loadAndEnable() throws Exception {
		// Collects what the plug-in logs to the shared "Minecraft" logger while it loads and is
		// enabled.
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		try {
			start(true);
		} finally {
			// Removing the handler in finally keeps it from collecting records in later tests,
			// since the logger is global.
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
		assertEquals(List.of("Load Labyrinth v0.1 maintained by sample_maintainer"), logged);
		// The plug-in must take the very handler object of the Permissions plug-in, not a copy of
		// its own.
		assertSame(((Permissions) server.getPluginManager().getPlugin(
				"Permissions")).getHandler(), plugin.permissionHandler);
		List<?> listeners = server.getPluginManager().getListeners(
				Event.Type.PLAYER_INTERACT);
		// Exactly one listener for clicks may be registered, or every punch would be handled
		// twice.
		assertEquals(1, listeners.size());
		assertTrue(listeners.get(0) instanceof LocalPlayerListener);
	}

	@Test
	public void permissionGate() throws Exception {
		start(false);
		for (String command : COMMANDS) {
			server.run("carl " + command);
		}
		assertEquals(List.of(LabyrinthPlugin.MSG_NOPERMISSION,
				LabyrinthPlugin.MSG_NOPERMISSION,
				LabyrinthPlugin.MSG_NOPERMISSION,
				LabyrinthPlugin.MSG_NOPERMISSION), server.getPlayer("carl")
				.getMessages());
		// Bob, as an operator, passes the gate; he is refused only because nothing has been built
		// yet.
		assertEquals(List.of(LabyrinthPlugin.MSG_ROLLBACKIMPOSSIBLE),
				run("bob /labyrollback"));

		// with Permissions, op status counts for nothing
		start(true);
		assertEquals(List.of(LabyrinthPlugin.MSG_NOPERMISSION),
				run("bob /labyrollback"));
		assertEquals(List.of(LabyrinthPlugin.MSG_ROLLBACKIMPOSSIBLE),
				run("perm bob labyrinth.*", "bob /labyrollback"));
	}

	@Test
	public void corners() throws Exception {
		start(false);
		assertEquals(List.of(LabyrinthPlugin.MSG_PUNCH1),
				run("bob /labybounds"));
		// A click into the air, and a click by amy, who never ran /labybounds, both give no reply
		// and leave p1 unset.
		assertEquals(List.of(), run("bob punch", "amy punch 10 63 5"));
		assertNull(plugin.p1);
		assertEquals(List.of(LabyrinthPlugin.MSG_SET1 + "10,63,5",
				LabyrinthPlugin.MSG_PUNCH2), run("bob punch 10 63 5"));
		// From 10,63,5 to 3,63,13 the x distance is 7, which is odd, so the corner is refused and
		// the second point is asked for again.
		assertEquals(List.of(LabyrinthPlugin.MSG_INVALIDBOUNDS,
				LabyrinthPlugin.MSG_PUNCH2), run("bob punch 3 63 13"));
		// 10-2 = 8 and 13-5 = 8, both even, so this corner is accepted.
		assertEquals(List.of(LabyrinthPlugin.MSG_SET2 + "2,63,13"),
				run("bob punch 2 63 13"));
		// Once both corners are set, further punches are ignored and p2 keeps x 2.
		assertEquals(List.of(), run("bob punch 0 63 0"));
		assertEquals(2, plugin.p2.getBlockX());
	}

	@Test
	public void construct() throws Exception {
		start(false);
		assertEquals(List.of(LabyrinthPlugin.MSG_CONSTRUCTING,
				LabyrinthPlugin.MSG_BUILTSUCCESSFULL), build("3"));
		// The 9 by 9 grid is indexed from the smaller corner, so grid[x][z] lies at 2+x, 5+z. The
		// floor is at y 63, height 3 fills y 64 to 66, and the glass roof sits at 63+3+1 = 67.
		PositionType[][] grid = plugin.labyrinth.grid;
		for (int x = 0; x <= 8; x++) {
			for (int z = 0; z <= 8; z++) {
				assertEquals(Material.MOSSY_COBBLESTONE, type(2 + x, 63, 5 + z));
				for (int y = 64; y <= 66; y++) {
					Material m = type(2 + x, y, 5 + z);
					if (grid[x][z] == PositionType.PATH) {
						assertTrue(m == Material.AIR || y == 65 && m == Material.TORCH);
					} else {
						assertEquals(Material.MOSSY_COBBLESTONE, m);
					}
				}
				assertEquals(Material.GLASS, type(2 + x, 67, 5 + z));
			}
		}
		// The block just west of the border must stay untouched.
		assertEquals(Material.AIR, type(1, 64, 5));
	}

	@Test
	public void constructRefusals() throws Exception {
		start(false);
		assertEquals(List.of(LabyrinthPlugin.MSG_BOTHPOINTSNEEDED),
				run("bob /labyconstruct"));
		// Heights 1 and 6 are refused while 2, 3 and 5 succeed elsewhere, and non-numeric text is
		// refused as an argument. An omitted height is accepted.
		assertEquals(List.of(LabyrinthPlugin.MSG_INVALIDHEIGHT,
				LabyrinthPlugin.MSG_INVALIDHEIGHT,
				LabyrinthPlugin.MSG_INVALIDARGUMENT), run("bob /labyconstruct 1",
				"bob /labyconstruct 6", "bob /labyconstruct x"));
		// Whichever step gives it, the last reply is the bounds refusal and no labyrinth is kept.
		List<String> messages = run("bob /labybounds", "bob punch 10 63 5",
				"bob punch 3 63 13", "bob /labyconstruct");
		assertEquals(LabyrinthPlugin.MSG_INVALIDBOUNDS,
				messages.get(messages.size() - 1));
		assertNull(plugin.labyrinth);
		// With one labyrinth standing, a second construct is refused before any other check.
		build("2");
		assertEquals(List.of(LabyrinthPlugin.MSG_LABYRINTHEXISTS),
				run("bob /labyconstruct"));
	}

	@Test
	public void entry() throws Exception {
		start(false);
		assertEquals(List.of(LabyrinthPlugin.MSG_LABYRINTHNOTEXISTS),
				run("bob /labyentry"));
		build("3");
		// the corner of the border never takes an entry
		assertEquals(List.of(LabyrinthPlugin.MSG_PUNCHENTRY,
				LabyrinthPlugin.MSG_INVALIDENTRYPOSITION), run(
				"bob /labyentry", "bob punch 2 64 5"));
		assertEquals(Material.MOSSY_COBBLESTONE, type(2, 64, 5));
		// the carving starts at 1,1 of the grid, so a path lies behind 0,1
		assertEquals(List.of(LabyrinthPlugin.MSG_PUNCHENTRY,
				LabyrinthPlugin.MSG_ENTRYSUCCESSFULL), run("bob /labyentry",
				"bob punch 2 64 6"));
		assertEquals(Material.AIR, type(2, 64, 6));
		assertEquals(Material.AIR, type(2, 65, 6));
		// The opening is two blocks high, so y 66 stays wall even with height 3.
		assertEquals(Material.MOSSY_COBBLESTONE, type(2, 66, 6));
	}

	@Test
	public void rollback() throws Exception {
		start(false);
		assertEquals(List.of(LabyrinthPlugin.MSG_ROLLBACKIMPOSSIBLE),
				run("bob /labyrollback"));
		Map<Block, Material> before = new HashMap<>();
		for (int x = 1; x <= 11; x++) {
			for (int y = 62; y <= 69; y++) {
				for (int z = 4; z <= 14; z++) {
					Block b = server.getWorld().getBlockAt(x, y, z);
					before.put(b, b.getType());
				}
			}
		}
		build("5");
		// An entry is carved as well, so the rollback must undo that change too.
		run("bob /labyentry", "bob punch 2 64 6");
		assertEquals(List.of(LabyrinthPlugin.MSG_ROLLBACKSUCCESSFULL),
				run("bob /labyrollback"));
		for (Map.Entry<Block, Material> e : before.entrySet()) {
			assertEquals(e.getValue(), e.getKey().getType());
		}
		assertNull(plugin.labyrinth);
	}
}
