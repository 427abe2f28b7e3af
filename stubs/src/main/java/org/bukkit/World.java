// Stand-in for the Bukkit API: a flat world that keeps its blocks, ground below GROUND_LEVEL, air above.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

	public static final int GROUND_LEVEL = 64;

	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this,
				x, y, z, y < GROUND_LEVEL ? Material.DIRT : Material.AIR));
	}
}
