package net.brarirex.bukkit.plugin.labyrinth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.Test;

public class LabyrinthTest {

	@Test
	public void mainPrintsGrid() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			net.brarirex.bukkit.plugin.labyrinth.Test.main(new String[0]);
		} finally {
			// Restored in finally so a failure cannot leave later output captured.
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\n");
		// Twelve lines come before the grid, then 21 rows of 21 characters: a border row, 19 inner
		// rows framed by '4', and another border row.
		assertEquals(12 + 21, lines.length);
		assertEquals("444444444444444444444", lines[12]);
		for (int i = 13; i < 32; i++) {
			assertTrue(lines[i], lines[i].matches("4[23]{19}4"));
		}
		assertEquals("444444444444444444444", lines[32]);
	}

	@Test
	public void boundsAndEntries() throws Exception {
		assertFalse(Labyrinth.isValid(0, 0, 2, 2)); // too short
		assertFalse(Labyrinth.isValid(0, 0, 5, 4)); // odd distance on x
		assertFalse(Labyrinth.isValid(0, 0, 4, 5)); // odd distance on z
		assertTrue(Labyrinth.isValid(4, 4, 0, 0));
		World world = new World();
		// The corners differ by 6 on x and on z, giving a 7 by 7 grid whose cell 0,0 lies at
		// 10,20.
		Location p1 = new Location(world, 16, 64, 26);
		Location p2 = new Location(world, 10, 64, 20);
		// Either corner missing, or an x distance of 16-11 = 5, must throw InvalidBoundsException.
		for (Location[] corners : new Location[][] { { null, p2 },
				{ p1, null }, { p1, new Location(world, 11, 64, 20) } }) {
			try {
				Labyrinth.create(corners[0], corners[1], 3);
				throw new AssertionError("created");
			} catch (InvalidBoundsException expected) {
			}
		}
		try {
			// A height of 1 is refused with the same exception.
			Labyrinth.create(p1, p2, 1);
			throw new AssertionError("created");
		} catch (InvalidBoundsException expected) {
		}

		// a 7 by 7 grid at 10,20 with paths only behind 0,3 3,0 6,3 and 3,6
		Labyrinth lab = Labyrinth.create(p1, p2, 3);
		lab.init();
		// Setting four cells by hand fixes which border cells have a path behind them.
		lab.grid[1][3] = lab.grid[3][1] = lab.grid[5][3] = lab.grid[3][5] = PositionType.PATH;
		lab.construct();
		// 10,22 is grid 0,2, and its neighbour 1,2 is no path.
		assertFalse(lab.setEntry(10, 22)); // no path behind
		assertFalse(lab.setEntry(10, 20)); // corner
		assertFalse(lab.setEntry(13, 23)); // inside
		assertFalse(lab.setEntry(9, 23)); // outside
		assertFalse(lab.setEntry(17, 23)); // outside
		// A refused entry changes neither the grid nor the wall block.
		assertEquals(PositionType.BORDER, lab.grid[0][2]);
		assertEquals(Material.MOSSY_COBBLESTONE, world.getBlockAt(10, 65, 22).getType());
		// 10,23 is grid 0,3, which lies against path 1,3; the next three cases are 3,0, 6,3 and
		// 3,6 in turn.
		assertTrue(lab.setEntry(10, 23));
		assertTrue(lab.setEntry(13, 20));
		assertTrue(lab.setEntry(16, 23));
		assertTrue(lab.setEntry(13, 26));
	}
}
