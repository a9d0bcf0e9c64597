// Stand-in for Bukkit's Objective: a title, a display slot and a score for each entry's name.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

/**
 * Keeps one Score per entry name, in the order first asked for, and prints the title followed by
 * each name and its score.
 */
public class Objective {
	DisplaySlot slot;
	private String displayName = "";
	private final Map<String, Score> scores = new LinkedHashMap<String, Score>();

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Score getScore(OfflinePlayer entry) {
		return scores.computeIfAbsent(entry.getName(), name -> new Score());
	}

	@Override
	public String toString() {
		StringBuilder lines = new StringBuilder(displayName);
		for (Map.Entry<String, Score> score : scores.entrySet()) {
			lines.append("\n  ").append(score.getKey()).append(' ').append(score.getValue().score);
		}
		return lines.toString();
	}
}
