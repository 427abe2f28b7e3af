package net.brarirex.bukkit.plugin.labyrinth;

import org.bukkit.Location;

public class Test {

	/**
	 * Runs without a world, so it only generates and prints the grid; construct needs a world.
	 */
	public static void main(String[] args) {
		Labyrinth lab;
		try {
			lab = Labyrinth.create(
					new Location(null, 0.0, 0.0, 0.0),
					new Location(null, 20.0, 0.0, 20.0), 3);
			lab.step(1, 1, 1, 0, (byte) 0);
			lab.print();
		} catch (InvalidBoundsException e) {
			e.printStackTrace();
		}
	}
}
