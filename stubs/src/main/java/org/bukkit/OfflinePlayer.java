// Stand-in for Bukkit's OfflinePlayer: a name, by which a scoreboard keeps its entries.
package org.bukkit;

public class OfflinePlayer {
	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
