// Stand-in for the Bukkit API: a player, who keeps the messages sent to him and prints them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final List<String> messages = new ArrayList<>();
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		// colour codes are left out on the console
		System.out.println(name + ": " + message.replaceAll("\u00A7.", ""));
	}

	public List<String> getMessages() {
		return messages;
	}
}
