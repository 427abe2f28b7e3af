package net.brarirex.bukkit.plugin.labyrinth;

import java.awt.Point;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Grid maze carved by randomized depth-first search, placed in a world between two corners, with
 * the replaced blocks kept for rollback.
 */
public class Labyrinth {

	World world;
	Random ran = new Random();
	HashMap<Block, Material> previousTerrain = new HashMap<Block, Material>();

	int offsetX;
	int offsetY;
	int offsetZ;

	int p1x;
	int p1z;
	int p2x;
	int p2z;
	int y;

	int width;
	int length;
	int height;

	PositionType[][] grid;

	Point entry;

	/**
	 * Corners must differ by an even distance of at least 4 blocks on x and z; e.g. x 0 and 4 give
	 * length 5. Height must be at least 2. The y of p1 is used as the floor level.
	 */
	public static Labyrinth create(Location p1, Location p2, int height)
			throws InvalidBoundsException {
		if (p1 == null || p2 == null || height <= 1) {
			throw new InvalidBoundsException();
		} else {
			Labyrinth labyrinth = new Labyrinth();
			labyrinth.p1x = p1.getBlockX();
			labyrinth.p1z = p1.getBlockZ();
			labyrinth.p2x = p2.getBlockX();
			labyrinth.p2z = p2.getBlockZ();
			labyrinth.y = p1.getBlockY();
			labyrinth.height = height;
			labyrinth.world = p1.getWorld();
			// Checked before the grid is allocated so that invalid corners never build a partial
			// labyrinth.
			if (!isValid(labyrinth.p1x, labyrinth.p1z, labyrinth.p2x,
					labyrinth.p2z))
				throw new InvalidBoundsException();
			// +1 because both points are wall
			labyrinth.length = Math.abs(labyrinth.p1x - labyrinth.p2x) + 1;
			labyrinth.width = Math.abs(labyrinth.p1z - labyrinth.p2z) + 1;
			// Sorting the corners first makes p1 the minimum corner, so the offsets below point at
			// grid index 0,0.
			labyrinth.normalizePoints();
			labyrinth.grid = new PositionType[labyrinth.length][labyrinth.width];
			labyrinth.offsetX = labyrinth.p1x;
			labyrinth.offsetY = labyrinth.y;
			labyrinth.offsetZ = labyrinth.p1z;
			labyrinth.init();
			// Carving starts just inside the border at 1,1, heading along +x.
			labyrinth.step(1, 1, 1, 0, (byte) 0);
			// Runs after carving, so every cell the walk never reached becomes wall.
			labyrinth.fillWalls();
			return labyrinth;
		}
	}

	/**
	 * Requires an even distance of at least 4 on both axes, e.g. corners 0 and 4 give 5 blocks.
	 */
	public static boolean isValid(int x1, int z1, int x2, int z2) {
		if (x1 != x2 && z1 != z2 && (Math.abs(x1 - x2) >= 4)
				&& (Math.abs(z1 - z2) >= 4)
				&& Math.abs(x1 - x2) % 2 == 0
				&& Math.abs(z1 - z2) % 2 == 0)
			return true;
		return false;
	}

	private void normalizePoints() {
		if (p2x < p1x) {
			int temp = p1x;
			p1x = p2x;
			p2x = temp;
		}
		if (p2z < p1z) {
			int temp = p1z;
			p1z = p2z;
			p2z = temp;
		}
	}

	public void init() {
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < width; j++) {
				// The outer ring is BORDER, so the walk can never carve out of the grid.
				if (i == 0 || i == length - 1 || j == 0 || j == width - 1) {
					grid[i][j] = PositionType.BORDER;
				} else {
					grid[i][j] = PositionType.EMTPY;
				}
			}
		}
	}

	public void print() {
		System.out.println(toString());
	}

	/**
	 * Marks position x,z as path and tries the directions straight, left and
	 * right of the movement mx,mz in random order. Each free neighbour whose
	 * side cells and far cell are not path yet is carved recursively.
	 * 
	 * call e.g. labyrinth.step(1, 1, 1, 0, (byte) 0);
	 * 
	 * @param x
	 *            x position
	 * @param z
	 *            z position
	 * @param mx
	 *            movement at x
	 * @param mz
	 *            movement at z
	 * @param triedDir
	 *            all tried directions to escape the current position
	 * @return false once all directions have been tried
	 */
	public boolean step(int x, int z, int mx, int mz, byte triedDir) {
		final byte NONE = 0;
		final byte STRAIGHT = 1;
		final byte MINUS = 2;
		final byte STRAIGHT_MINUS = 3;
		final byte PLUS = 4;
		final byte STRAIGHT_PLUS = 5;
		final byte MINUS_PLUS = 6;
		final byte STRAIGHT_MINUS_PLUS = 7;

		byte nextDir = NONE;
		int r;

		// triedDir is a bit set: 1 straight, 2 minus, 4 plus. Only untried directions are picked,
		// each with equal chance.
		switch (triedDir) {
		case NONE:
			r = ran.nextInt(3);
			if (r == 0) {
				nextDir = MINUS;
			} else if (r == 1) {
				nextDir = PLUS;
			} else if (r == 2) {
				nextDir = STRAIGHT;
			}
			break;
		case STRAIGHT:
			r = ran.nextInt(2);
			if (r == 0) {
				nextDir = PLUS;
			} else if (r == 1) {
				nextDir = MINUS;
			}
			break;
		case MINUS:
			r = ran.nextInt(2);
			if (r == 0) {
				nextDir = PLUS;
			} else if (r == 1) {
				nextDir = STRAIGHT;
			}
			break;
		case STRAIGHT_MINUS:
			nextDir = PLUS;
			break;
		case PLUS:
			r = ran.nextInt(2);
			if (r == 0) {
				nextDir = MINUS;
			} else if (r == 1) {
				nextDir = STRAIGHT;
			}
			break;
		case STRAIGHT_PLUS:
			nextDir = MINUS;
			break;
		case MINUS_PLUS:
			nextDir = STRAIGHT;
			break;
		case STRAIGHT_MINUS_PLUS:
			// no more directions to try
			return false;
		}

		triedDir |= nextDir;
		int tx = mx;
		int tz = mz;
		// Minus and plus turn sideways from the current movement; for mx=1, mz=0 they give tz=-1
		// and tz=+1.
		switch (nextDir) {
		case MINUS:
			tx = Math.abs(mz) * -1;
			tz = Math.abs(mx) * -1;
			break;
		case PLUS:
			tx = Math.abs(mz);
			tz = Math.abs(mx);
			break;
		}
		grid[x][z] = PositionType.PATH;
		// A cell is carved only if it is empty and neither the side cells next to it nor the cell
		// beyond it are path already, which keeps corridors one block wide and free of loops.
		if (isNextPositionEmpty(x, z, tx, tz) && areNeighborsOk(x, z, tx, tz)
				&& !isBreakthrough(x, z, tx, tz)) {
			step(x + tx, z + tz, tx, tz, (byte) 0);
		}
		// Tail recursion tries the remaining directions at this cell until all three bits are set;
		// recursion depth grows with grid size.
		return step(x, z, mx, mz, triedDir);
	}

	/**
	 * Checks the two cells on either side of the target cell, perpendicular to the movement.
	 */
	private boolean areNeighborsOk(int x, int z, int mx, int mz) {
		PositionType n = grid[x + mx + Math.abs(mz)][z + mz + Math.abs(mx)];
		if (n == PositionType.PATH) {
			return false;
		} else {
			n = grid[x + mx - Math.abs(mz)][z + mz - Math.abs(mx)];
			if (n == PositionType.PATH) {
				return false;
			} else {
				return true;
			}
		}
	}

	private boolean isBreakthrough(int x, int z, int mx, int mz) {
		if (x + mx * 2 >= 0 && x + mx * 2 < length
				&& z + mz * 2 >= 0 && z + mz * 2 < width) {
			PositionType n = grid[x + mx * 2][z + mz * 2];
			if (n == PositionType.PATH) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean isPositionEmpty(int x, int z) {
		return isNextPositionEmpty(x, z, 0, 0);
	}

	private boolean isNextPositionEmpty(int x, int z, int mx, int mz) {
		return (grid[x + mx][z + mz].equals(PositionType.EMTPY));

	}

	/**
	 * Builds height+2 layers: floor of mossy cobblestone, glass roof on top, and the grid
	 * materials between. Each replaced block type is recorded first.
	 */
	public void construct() {
		for (int x = 0; x < length; x++) {
			for (int z = 0; z < width; z++) {
				for (int y = 0; y < height + 2; y++) {
					PositionType p = grid[x][z];
					Material m = p.material();
					Block b = world.getBlockAt(x + offsetX, y + offsetY, z
							+ offsetZ);
					previousTerrain.put(b, b.getType());
					if (y == 0) {
						b.setType(Material.MOSSY_COBBLESTONE);
					} else if (y == height + 1) {
						b.setType(Material.GLASS);
					} else if (y == 2 && p == PositionType.PATH && x % 3 == 0
							&& z % 3 == 0) {
						b.setType(Material.TORCH);
					} else {
						b.setType(m);
					}
				}
			}
		}
	}

	/**
	 * Restores the types recorded by construct over the same box, so it has to run on a labyrinth
	 * that has been constructed.
	 */
	public void rollbackTerrain() {
		for (int x = 0; x < length; x++) {
			for (int z = 0; z < width; z++) {
				for (int y = 0; y < height + 2; y++) {
					Block b = world.getBlockAt(x + offsetX, y + offsetY, z
							+ offsetZ);
					b.setType(previousTerrain.get(b));
				}
			}
		}
	}

	@Override
	public String toString() {
		// Prints the grid with z as rows and x as columns; empty cells are shown as blanks.
		StringBuilder s = new StringBuilder(getClass().toString() + "\n");
		s.append("length: " + length + "\n");
		s.append("width: " + width + "\n");
		s.append("height: " + height + "\n");
		s.append("p1x: " + p1x + "\n");
		s.append("p1z: " + p1z + "\n");
		s.append("p2x: " + p2x + "\n");
		s.append("p2z: " + p2z + "\n");
		s.append("y: " + y + "\n");
		s.append("offsetX: " + offsetX + "\n");
		s.append("offsetY: " + offsetY + "\n");
		s.append("offsetZ: " + offsetZ + "\n");
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < length; j++) {
				String c = grid[j][i].digit() + "";
				if (c.equals("0"))
					c = " ";
				s.append(c);
			}
			s.append("\n");
		}
		return s.toString();
	}

	private void fillWalls() {
		for (int x = 0; x < length; x++) {
			for (int z = 0; z < width; z++) {
				if (grid[x][z] == PositionType.EMTPY) {
					grid[x][z] = PositionType.WALL;
				}
			}
		}
	}

	/**
	 * Writes only the entry cells, at the two blocks above the floor, turning them into air.
	 */
	private void setEntriesInWorld() {
		for (int x = 0; x < length; x++) {
			for (int z = 0; z < width; z++) {
				for (int y = 1; y <= 2; y++) {
					PositionType p = grid[x][z];
					Block b = world.getBlockAt(x + offsetX, y + offsetY, z
							+ offsetZ);
					if (p == PositionType.ENTRY) {
						b.setType(p.material());
					}
				}
			}
		}
	}

	/**
	 * Takes world coordinates. Returns whether an entry was set: only on a border cell, not a
	 * corner, with a path in front.
	 */
	public boolean setEntry(int x, int z) {
		x -= offsetX;
		z -= offsetZ;
		try {
			if (grid[x][z] != PositionType.BORDER) {
				return false;
			}
			// wall
			if (x == 0 && (z > 0) && (z < width - 1)) {
				if (grid[x + 1][z] == PositionType.PATH) { // path in front
					grid[x][z] = PositionType.ENTRY;
				}
				// wall
			} else if ((z == 0) && x > 0 && (x < length - 1)) {
				if (grid[x][z + 1] == PositionType.PATH) { // path in front
					grid[x][z] = PositionType.ENTRY;
				}
				// wall
			} else if (x == length - 1 && (z > 0) && (z < width - 1)) {
				if (grid[x - 1][z] == PositionType.PATH) { // path in front
					grid[x][z] = PositionType.ENTRY;
				}
			} else
				// wall
				if ((z == width - 1) && x > 0 && (x < length - 1)) {
					if (grid[x][z - 1] == PositionType.PATH) { // path in front
						grid[x][z] = PositionType.ENTRY;
					}
				}
			setEntriesInWorld();
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
		return grid[x][z] == PositionType.ENTRY;
	}

}
