// Stand-in for Bukkit's WorldType: a flat world has ground from height 0 to 3 and its spawn at 4.
package org.bukkit;

public enum WorldType {
	FLAT
}
