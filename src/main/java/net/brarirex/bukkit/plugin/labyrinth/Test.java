package net.brarirex.bukkit.plugin.labyrinth;

import org.bukkit.Location;

public class Test {

	/**
	 * Runs without a world: create works with a null world, but construct calls world.getBlockAt
	 * on it.
	 */
	public static void main(String[] args) {
		Labyrinth lab;
		try {
			lab = Labyrinth.create(
					new Location(null, 0.0, 0.0, 0.0),
					new Location(null, 20.0, 0.0, 20.0), 3);
			lab.construct();
			lab.step(1, 1, 1, 0, (byte) 0);
			lab.print();
		} catch (InvalidBoundsException e) {
			e.printStackTrace();
		}
	}
}
