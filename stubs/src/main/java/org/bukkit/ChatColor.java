// Stand-in for Bukkit's ChatColor: the formatting codes RealTempleRun uses, each printing as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	YELLOW('e'), DARK_AQUA('3'), GOLD('6'), RED('c'), GREEN('a'), UNDERLINE('n');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
