// Stand-in for Bukkit's PotionEffectType: the one type RealTempleRun gives.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED
}
