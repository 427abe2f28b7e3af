// Stand-in for the Bukkit API: the block types the plug-in places, and the ground of the flat world.
package org.bukkit;

public enum Material {
	AIR, DIRT, GLASS, MOSSY_COBBLESTONE, TORCH
}
