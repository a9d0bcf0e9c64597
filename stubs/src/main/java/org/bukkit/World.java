// Stand-in for Bukkit's World: it keeps the block id set at each place (elsewhere air, or a flat world's
// ground), the items dropped in it, its time and its weather.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final boolean flat;
	private final Map<List<Integer>, Integer> blocks = new HashMap<List<Integer>, Integer>();
	final List<Item> items = new ArrayList<Item>();
	private long time = 6000;
	private boolean storm, thundering;

	World(String name, boolean flat) {
		this.name = name;
		this.flat = flat;
	}

	public String getName() {
		return name;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}

	public void setThundering(boolean thundering) {
		this.thundering = thundering;
	}

	public Block getBlockAt(Location loc) {
		return new Block(this, (int) Math.floor(loc.getX()), (int) Math.floor(loc.getY()), (int) Math.floor(loc.getZ()));
	}

	public int getTypeId(int x, int y, int z) {
		Integer id = blocks.get(Arrays.asList(x, y, z));
		// Unset places read 0, or 2 below height 4 in a flat world, whereas Bukkit worlds generate
		// their own terrain.
		return id != null ? id : flat && y >= 0 && y < 4 ? 2 : 0;
	}

	public void setTypeId(int x, int y, int z, int id) {
		blocks.put(Arrays.asList(x, y, z), id);
	}

	public Location getSpawnLocation() {
		// A fixed spawn, whereas Bukkit takes it from each world.
		return new Location(this, 0.5, flat ? 4 : 64, 0.5);
	}

	public Item dropItem(Location loc, ItemStack stack) {
		Item item = new Item(loc.clone(), stack);
		items.add(item);
		return item;
	}

	@Override
	public String toString() {
		return name + " (time " + time + ", storm " + storm + ", thundering " + thundering + ")";
	}
}
