package net.brarirex.bukkit.plugin.labyrinth;

import org.bukkit.Material;

/**
 * Grid cell kinds, each with the digit shown by toString and the material of the block placed in
 * the world.
 */
public enum PositionType {

	EMTPY(0, Material.AIR), ENTRY(1, Material.AIR), PATH(2, Material.AIR), WALL(
			3, Material.MOSSY_COBBLESTONE), BORDER(4, Material.MOSSY_COBBLESTONE);

	private int digit;
	private Material material;

	private PositionType(int digit, Material m) {
		this.digit = digit;
		this.material = m;
	}

	public int digit() {
		return digit;
	}

	public Material material() {
		return material;
	}

}
