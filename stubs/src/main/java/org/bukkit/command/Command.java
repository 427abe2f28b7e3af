// Stand-in for the Bukkit API: a command handed to onCommand; the plug-in reads nothing of it.
package org.bukkit.command;

public class Command {
}
