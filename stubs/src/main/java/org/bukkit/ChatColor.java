// Stand-in for the Bukkit API: the chat colours the plug-in uses, as colour codes.
package org.bukkit;

public enum ChatColor {

	DARK_GREEN('2'), GREEN('a'), RED('c');

	private final char code;

	private ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
