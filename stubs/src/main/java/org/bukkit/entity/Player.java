// Stand-in for Bukkit's Player: one player, whose messages go to the server console, with a place, health, food,
// effects, an inventory and a scoreboard.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements CommandSender {
	private Location location;
	private boolean op;
	private double health = 20;
	private int foodLevel = 20;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final PlayerInventory inventory = new PlayerInventory();
	private Scoreboard scoreboard;

	public Player(String name, Location location) {
		super(name);
		teleport(location);
	}

	/** A copy, which the caller may change. */
	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location to) {
		location = to.clone();
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + getName() + "] " + message);
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** What the console's status prints: world, place, health, food, effects, inventory and the sidebar. */
	public String status() {
		return "world " + location.getWorld() + " at " + location.getX() + " " + location.getY() + " " + location.getZ()
				+ "\nhealth " + health + ", food " + foodLevel + (op ? ", operator" : "") + "\neffects " + effects.values()
				+ "\ninventory " + inventory + "\nsidebar " + (scoreboard != null ? scoreboard : "none");
	}
}
