// Stand-in for Bukkit's WorldCreator: the name and type of a world for Bukkit.createWorld.
package org.bukkit;

public class WorldCreator {
	final String name;
	WorldType type;

	private WorldCreator(String name) {
		this.name = name;
	}

	public static WorldCreator name(String name) {
		return new WorldCreator(name);
	}

	/** This stand-in builds no structures in any world, so there is nothing to switch off. */
	public WorldCreator generateStructures(boolean generate) {
		return this;
	}

	public WorldCreator type(WorldType type) {
		this.type = type;
		return this;
	}
}
