// Stand-in for Bukkit's Material: one instance for each block or item id, looked up by that id.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public final class Material {
	private static final Map<Integer, Material> byId = new HashMap<Integer, Material>();
	public static final Material MOSSY_COBBLESTONE = getMaterial(48);

	private final int id;

	private Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		return byId.computeIfAbsent(id, Material::new);
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "#" + id;
	}
}
