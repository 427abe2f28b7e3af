/*
 * Runs the labyrinth commands for one player at a time. It keeps the chosen corners, the built
 * labyrinth and the punch-wait flags in fields that LocalPlayerListener reads and changes.
 * labybounds arms the corner punches, and labyconstruct generates the maze from both corners and
 * places it in the world. labyentry arms one punch that opens an entry, and labyrollback restores
 * the recorded terrain. A new labyrinth can be built only after rollback or labybounds clears the
 * current one. Permission comes from the Permissions plugin when it is loaded and from operator
 * status otherwise.
 */
package net.brarirex.bukkit.plugin.labyrinth;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LabyrinthPlugin extends JavaPlugin {

	public static final String MSG_INVALIDARGUMENT = ChatColor.RED
			+ "Invalid argument!";

	public static final String MSG_INVALIDHEIGHT = ChatColor.RED
			+ "Invalid height! Height must be between 2 and 5";

	public static final String MSG_PUNCH1 = ChatColor.GREEN + "Punch a block"
			+ " to set the first corner of your labyrinth.";

	public static final String MSG_PUNCH2 = ChatColor.GREEN
			+ "Now punch a block to set the second corner!";

	public static final String MSG_PUNCHENTRY = ChatColor.GREEN
			+ "Punch the labyrinth where you want to have an entry!";

	public static final String MSG_ENTRYSUCCESSFULL = ChatColor.DARK_GREEN
			+ "Entry to labyrinth set successfull!";

	public static final String MSG_INVALIDENTRYPOSITION = ChatColor.RED
			+ "Invalid position for entry! There is no path behind.";

	public static final String MSG_INVALIDBOUNDS = ChatColor.RED
			+ "Invalid bounds! Width and length must be even.";

	public static final String MSG_CONSTRUCTING = ChatColor.DARK_GREEN
			+ "Constructing labyrinth... Step back!";

	public static final String MSG_BUILTSUCCESSFULL = ChatColor.DARK_GREEN
			+ "Labyrinth constructed successfully!";

	public static final String MSG_BOTHPOINTSNEEDED = ChatColor.RED
			+ "Set both bounding points first!";

	public static final String MSG_LABYRINTHEXISTS = ChatColor.RED
			+ "Labyrinth already constructed!";

	public static final String MSG_LABYRINTHNOTEXISTS = ChatColor.RED
			+ "Construct labyrinth first!";

	public static final String MSG_ROLLBACKSUCCESSFULL = ChatColor.DARK_GREEN
			+ "Labyrinth successfully rolled back!";

	public static final String MSG_ROLLBACKIMPOSSIBLE = ChatColor.RED
			+ "No labyrinth constructed to rollback!";

	public static final String MSG_NOPERMISSION = ChatColor.RED
			+ "No permission!";

	public static final String MSG_PLAYERSONLY = ChatColor.RED
			+ "Only players can use labyrinth commands!";

	public static final String MSG_SET1 = ChatColor.DARK_GREEN
			+ "First position for labyrinth set at ";

	public static final String MSG_SET2 = ChatColor.DARK_GREEN
			+ "Second position for labyrinth set at ";

	/**
	 * This is the only node onCommand checks, so it gates every command.
	 */
	private static final String PERMISSION_ALL = "labyrinth.*";

	private final LocalPlayerListener playerListener = new LocalPlayerListener(
			this);

	/**
	 * Stays null when the Permissions plugin is not loaded, which makes checkPermission fall back
	 * to operator status.
	 */
	PermissionHandler permissionHandler;

	/**
	 * Set by the listener from punched blocks; p1's y becomes the floor level in Labyrinth.create.
	 */
	Location p1;
	Location p2;

	/**
	 * Non-null from a successful labyconstruct until labyrollback or labybounds clears it; while
	 * set, another construct is refused.
	 */
	Labyrinth labyrinth;

	/**
	 * The last player to run one of these commands; the listener only handles this player's
	 * punches.
	 */
	Player commander;

	/**
	 * The listener tests these in the order P1, P2, entry, so the first flag that is set takes the
	 * punch.
	 */
	boolean waitForPunchP1 = false;
	boolean waitForPunchP2 = false;
	boolean waitForPunchEntry = false;

	static Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
		log.info("Load Labyrinth v0.1 maintained by sample_maintainer");
		setupPermissions();
		// Register our events
		PluginManager pm = getServer().getPluginManager();
		// Lowest priority makes this listener run before other listeners for the same event.
		pm.registerEvent(Event.Type.PLAYER_INTERACT, playerListener,
				Event.Priority.Lowest, this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// The console can't punch, so only players may command.
		if (!(sender instanceof Player)) {
			sender.sendMessage(MSG_PLAYERSONLY);
			return true;
		}
		commander = (Player) sender;
		if (!checkPermission(commander, PERMISSION_ALL)) {
			commander.sendMessage(MSG_NOPERMISSION);
			return true;
		} else if (label.equals("labybounds")) {
			// disable previous settings
			waitForPunchP1 = false;
			waitForPunchP2 = false;
			labyrinth = null;

			// start procedure:
			commander.sendMessage(MSG_PUNCH1);
			waitForPunchP1 = true;

			return true;
		} else if (label.equals("labyconstruct")) {
			// Used when no argument is given; with more than one argument the default is kept.
			int height = 2;
			if (args.length == 1) {
				// parse height
				String arg = args[0];
				try {
					height = Integer.parseInt(arg);
					// The range 2 to 5 is narrower than Labyrinth.create, which accepts any height
					// above 1; returning false makes Bukkit show the command usage.
					if (height < 2 || height > 5) {
						commander.sendMessage(MSG_INVALIDHEIGHT);
						return false;
					}
				} catch (NumberFormatException e) {
					commander.sendMessage(MSG_INVALIDARGUMENT);
					return false;
				}
			}

			if (labyrinth == null) {
				if (p1 != null && p2 != null) {
					try {
						commander.sendMessage(MSG_CONSTRUCTING);
						// create checks the corners again, so an invalid second punch that is
						// still stored ends up at MSG_INVALIDBOUNDS. construct fills height+2
						// layers (floor, maze, glass roof); for example, height 3 gives 5 layers.
						// It records every replaced block for rollback.
						labyrinth = Labyrinth.create(p1, p2, height);
						labyrinth.construct();
						commander.sendMessage(MSG_BUILTSUCCESSFULL);
					} catch (InvalidBoundsException e) {
						commander.sendMessage(MSG_INVALIDBOUNDS);
						// Resetting the field keeps a failed attempt from blocking the next
						// labyconstruct.
						labyrinth = null;
					}
				} else {
					commander.sendMessage(MSG_BOTHPOINTSNEEDED);
				}
			} else {
				commander.sendMessage(MSG_LABYRINTHEXISTS);
			}
			return true;
		} else if (label.equals("labyrollback")) {
			// start procedure:
			if (labyrinth != null) {
				// Restores every block recorded during construct, then drops the reference so a
				// new labyrinth can be built.
				labyrinth.rollbackTerrain();
				labyrinth = null;
				commander.sendMessage(MSG_ROLLBACKSUCCESSFULL);
			} else {
				commander.sendMessage(MSG_ROLLBACKIMPOSSIBLE);
			}
			return true;
		} else if (label.equals("labyentry")) {
			if (labyrinth != null) {
				// Only arms the wait; the entry is placed when the listener sees this player's
				// next block punch.
				waitForPunchEntry = true;
				commander.sendMessage(MSG_PUNCHENTRY);
			} else {
				commander.sendMessage(MSG_LABYRINTHNOTEXISTS);
			}
			return true;
		}
		return false;
	}

	private void setupPermissions() {
		Plugin permissionsPlugin = this.getServer().getPluginManager()
				.getPlugin("Permissions");
		// The handler is looked up only once; a missing plugin leaves it null.
		if (this.permissionHandler == null) {
			if (permissionsPlugin != null) {
				permissionHandler = ((Permissions) permissionsPlugin)
						.getHandler();
			}
		}
	}

	/**
	 * With a handler, passes if the player has labyrinth.* or any listed node; without one, passes
	 * only for operators.
	 */
	public boolean checkPermission(Player p, String... perms) {
		if (permissionHandler != null) {
			if (permissionHandler.has(p, PERMISSION_ALL)) {
				return true;
			} else {
				for (String perm : perms) {
					if (permissionHandler.has(p, perm)) {
						return true;
					}
				}
			}
			return false;
		} else {
			if (p.isOp()) {
				return true;
			} else {
				return false;
			}
		}
	}

}
