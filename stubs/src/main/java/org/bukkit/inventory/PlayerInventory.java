// Stand-in for Bukkit's PlayerInventory: how much of each material a player holds.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory {
	private final Map<Material, Integer> amounts = new LinkedHashMap<Material, Integer>();

	public void addItem(ItemStack stack) {
		amounts.merge(stack.getType(), stack.getAmount(), Integer::sum);
	}

	/** Takes away up to the stack's amount of its material. */
	public void removeItem(ItemStack stack) {
		amounts.computeIfPresent(stack.getType(), (type, have) -> have > stack.getAmount() ? have - stack.getAmount() : null);
	}

	@Override
	public String toString() {
		return amounts.toString();
	}
}
