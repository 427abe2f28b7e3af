// Stand-in for the Bukkit API: the base of a plug-in, given its server when it is loaded.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {

	private Server server;

	public void initialize(Server server) {
		this.server = server;
	}

	public Server getServer() {
		return server;
	}

	@Override
	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		return false;
	}
}
