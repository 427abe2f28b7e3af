package net.brarirex.bukkit.plugin.labyrinth;

import org.bukkit.Material;

/**
 * Grid cell kinds. i is the digit shown by toString, and material is the block placed in the
 * world.
 */
public enum PositionType {

	EMTPY(0, Material.AIR), ENTRY(1, Material.AIR), PATH(2, Material.AIR), WALL(
			3, Material.MOSSY_COBBLESTONE), BORDER(4, Material.MOSSY_COBBLESTONE);

	private int i;
	private Material material;

	private PositionType(int i, Material m) {
		this.i = i;
		this.material = m;
	}

	public int i() {
		return i;
	}

	public Material material() {
		return material;
	}

}
