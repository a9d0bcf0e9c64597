// Stand-in for Bukkit's plugin.yml reader: the plug-in's name, version, main class and commands with their aliases.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = FileConfiguration.load(in);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	/** The declared name of the command that label names or is an alias of, in any case; null if none. */
	public String getCommand(String label) {
		Map<?, ?> commands = (Map<?, ?>) yaml.get("commands");
		for (Map.Entry<?, ?> command : commands.entrySet()) {
			Object aliases = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("aliases") : null;
			List<?> names = aliases instanceof List ? (List<?>) aliases : aliases != null ? Collections.singletonList(aliases) : Collections.emptyList();
			if (label.equalsIgnoreCase(command.getKey().toString()) || names.stream().anyMatch(name -> label.equalsIgnoreCase(String.valueOf(name)))) {
				return command.getKey().toString();
			}
		}
		return null;
	}
}
