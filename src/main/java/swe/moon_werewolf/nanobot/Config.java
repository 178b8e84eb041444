package swe.moon_werewolf.nanobot;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML settings file. A dotted path is nested keys, so settings.edit.max is settings, then edit,
 * then max.
 */
public class Config {
	private File file;
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	/**
	 * Reads the file when it exists. A file that can't be read starts empty, and its defaults are
	 * written back.
	 */
	@SuppressWarnings("unchecked")
	public Config(File file) {
		this.file = file;
		if (file.exists()) {
			try {
				FileReader reader = new FileReader(file);
				Object yml = new Yaml().load(reader);
				reader.close();
				if (yml instanceof Map)
					root = (Map<String, Object>) yml;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the value only where the file has none, and then writes the file.
	 */
	@SuppressWarnings("unchecked")
	public void addDefault(String path, Object value) {
		if (read(path) != null)
			return;
		String[] keys = path.split("\\.");
		Map<String, Object> map = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map))
				map.put(keys[i], new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		map.put(keys[keys.length - 1], value);
		try {
			DumperOptions options = new DumperOptions();
			options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
			FileWriter writer = new FileWriter(file);
			new Yaml(options).dump(root, writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Object read(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	/**
	 * A missing or unreadable value gives 0.
	 */
	public int readInteger(String path) {
		return tr.strToInt(String.valueOf(read(path)), 0);
	}

	public String readString(String path) {
		Object value = read(path);
		return value == null ? null : value.toString();
	}

	public boolean readBoolean(String path) {
		return Boolean.parseBoolean(String.valueOf(read(path)));
	}

	/**
	 * The names of the keys right under path, as tools lists the tool names.
	 */
	public Set<String> getKeys(String path) {
		Object value = read(path);
		if (value instanceof Map)
			return new HashSet<String>(((Map<String, ?>) value).keySet());
		return new HashSet<String>();
	}
}
