/*
 * Feeds block punches from the player who last ran a labyrinth command into the plugin's
 * punch-wait flags. A first-corner punch resets the second corner and then waits for it. A
 * second-corner punch is accepted only once Labyrinth.isValid approves the pair. An entry punch is
 * passed to setEntry once, and then its flag is cleared. The plugin is held in a static field set
 * by the constructor.
 */
package net.brarirex.bukkit.plugin.labyrinth;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

public class LocalPlayerListener extends PlayerListener {

	public static LabyrinthPlugin main;

	public LocalPlayerListener(LabyrinthPlugin main) {
		LocalPlayerListener.main = main;
	}

	public void onPlayerInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();

		if (p.equals(main.commander)) {

			Block b = event.getClickedBlock();
			// clicking into the air hits no block
			if (b == null) {
				return;
			}
			if (main.waitForPunchP1) {
				main.p1 = b.getLocation();
				// Drops any older second corner so it can't pair with the new first one.
				main.p2 = null;
				int x1 = main.p1.getBlockX();
				int y = main.p1.getBlockY();
				int z1 = main.p1.getBlockZ();
				p.sendMessage(LabyrinthPlugin.MSG_SET1 + x1 + "," + y + ","
						+ z1);
				p.sendMessage(LabyrinthPlugin.MSG_PUNCH2);
				main.waitForPunchP1 = false;
				main.waitForPunchP2 = true;
			} else if (main.waitForPunchP2) {
				main.p2 = b.getLocation();
				if (main.p1 != null && main.p2 != null) {
					int y = main.p1.getBlockY();
					int x1 = main.p1.getBlockX();
					int z1 = main.p1.getBlockZ();
					int x2 = main.p2.getBlockX();
					int z2 = main.p2.getBlockZ();
					// For example, x 0 and 4 pass, while 0 and 5 (odd) or 0 and 2 (too short)
					// fail; the flag stays set, so the next punch retries.
					if (!Labyrinth.isValid(x1, z1, x2, z2)) {
						p.sendMessage(LabyrinthPlugin.MSG_INVALIDBOUNDS);
						p.sendMessage(LabyrinthPlugin.MSG_PUNCH2);
					} else {
						p.sendMessage(LabyrinthPlugin.MSG_SET2 + x2 + "," + y
								+ "," + z2);
						main.waitForPunchP2 = false; // both points correctly
														// set
					}
				}
			} else if (main.waitForPunchEntry) {
				if (main.labyrinth != null) {
					// Block x and z are world coordinates; setEntry subtracts the labyrinth
					// offsets itself.
					if (main.labyrinth.setEntry(b.getX(), b.getZ())) {
						p.sendMessage(LabyrinthPlugin.MSG_ENTRYSUCCESSFULL);
					} else {
						p.sendMessage(LabyrinthPlugin.MSG_INVALIDENTRYPOSITION);
					}
				} else {
					p.sendMessage(LabyrinthPlugin.MSG_LABYRINTHNOTEXISTS);
				}
				// Cleared on success or failure, so each labyentry allows one try.
				main.waitForPunchEntry = false;
			}
		}
	}
}
