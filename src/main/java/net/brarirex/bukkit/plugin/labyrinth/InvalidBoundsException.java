/*
 * Thrown by Labyrinth.create when the corners or the height are rejected.
 */
package net.brarirex.bukkit.plugin.labyrinth;

public class InvalidBoundsException extends Exception {

	private static final long serialVersionUID = 1L;

}
