// Stand-in for Bukkit's EventPriority: with one plug-in there is only one order to call handlers in.
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}
