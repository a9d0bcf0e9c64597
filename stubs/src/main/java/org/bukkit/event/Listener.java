// Stand-in for Bukkit's Listener: a class whose @EventHandler methods get registered.
package org.bukkit.event;

public interface Listener {
}
