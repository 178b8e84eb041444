// Stand-in for the game server's API, written for this project: only what the plug-in and the console call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** plugin.yml: name, main class, version and commands with their aliases and usage. */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream in) {
		yml = new Yaml().load(in);
	}

	public String getName() {
		return String.valueOf(yml.get("name"));
	}

	public String getMain() {
		return String.valueOf(yml.get("main"));
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	/** The command that the label names or aliases, or null. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommand(String label) {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> c : commands.entrySet()) {
			Object aliases = c.getValue().get("aliases");
			if (c.getKey().equalsIgnoreCase(label) || (aliases instanceof List && ((List<String>) aliases).contains(label.toLowerCase())))
				return c.getValue();
		}
		return null;
	}
}
