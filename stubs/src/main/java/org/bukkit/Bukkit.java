// Stand-in for Bukkit's static entry point: it hands each call on to the running stand-in Server.
package org.bukkit;

import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	static Server server;
	private static final ScoreboardManager scoreboardManager = new ScoreboardManager();

	public static ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name);
	}

	public static World getWorld(String name) {
		return server.worlds.get(name);
	}

	/** Makes the world the creator names, or hands back the one of that name that is there. */
	public static World createWorld(WorldCreator creator) {
		return server.worlds.computeIfAbsent(creator.name, name -> new World(name, creator.type == WorldType.FLAT));
	}
}
