// Stand-in for the Bukkit API: a command handed to onCommand; the plug-in reads only its label.
package org.bukkit.command;

public class Command {
}
