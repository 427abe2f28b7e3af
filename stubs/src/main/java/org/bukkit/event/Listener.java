// Stand-in for the Bukkit API: anything registered for events.
package org.bukkit.event;

public interface Listener {
}
