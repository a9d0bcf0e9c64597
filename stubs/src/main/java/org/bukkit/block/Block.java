// Stand-in for Bukkit's Block: one place in a world, reading and setting the id that the world keeps there.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getTypeId() {
		return world.getTypeId(x, y, z);
	}

	public void setTypeId(int id) {
		world.setTypeId(x, y, z, id);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	/** What breaking the block gives: the block itself, or nothing for air. */
	public Collection<ItemStack> getDrops() {
		List<ItemStack> drops = new ArrayList<ItemStack>();
		if (getTypeId() != 0) {
			drops.add(new ItemStack(getTypeId(), 1));
		}
		return drops;
	}
}
