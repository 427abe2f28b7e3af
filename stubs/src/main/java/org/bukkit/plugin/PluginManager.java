// Stand-in for the Bukkit API: keeps the plug-ins by name and the listeners registered per event type.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<Event.Type, List<Listener>> listeners = new EnumMap<>(
			Event.Type.class);

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<Plugin> getPlugins() {
		return plugins.values();
	}

	/**
	 * Priority and plugin are ignored in this stub, so listeners run in the order they were
	 * registered; Bukkit orders them by priority.
	 */
	public void registerEvent(Event.Type type, Listener listener,
			Event.Priority priority, Plugin plugin) {
		getListeners(type).add(listener);
	}

	public List<Listener> getListeners(Event.Type type) {
		return listeners.computeIfAbsent(type, key -> new ArrayList<>());
	}

	public void callEvent(PlayerInteractEvent event) {
		for (Listener listener : getListeners(Event.Type.PLAYER_INTERACT)) {
			((PlayerListener) listener).onPlayerInteract(event);
		}
	}
}
