// Stand-in for the Bukkit API: the event types and priorities the plug-in registers with.
package org.bukkit.event;

public abstract class Event {

	public enum Type {
		PLAYER_INTERACT
	}

	public enum Priority {
		Lowest
	}
}
