// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML document, or one section of it, kept as the nested maps that SnakeYAML reads and writes.
 */
public class YamlConfiguration implements ConfigurationSection {

    private final Map<String, Object> map;

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> map) {
        this.map = map;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try {
            return loadConfiguration(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        try (Reader input = reader) {
            // Malformed YAML throws SnakeYAML's unchecked exception out of here, unlike Bukkit,
            // which logs it and returns an empty document; a top level that is not a map gives an
            // empty document, without Bukkit's logged error.
            Object data = new Yaml().load(input);
            return data instanceof Map ? new YamlConfiguration((Map<String, Object>) data) : new YamlConfiguration();
        } catch (IOException ex) {
            return new YamlConfiguration();
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(this.map, writer);
        }
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : this.map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof Map)
                for (String key : this.getConfigurationSection(entry.getKey()).getKeys(true))
                    keys.add(entry.getKey() + "." + key);
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return this.get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return this.get(path) != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object get(String path) {
        if (path.isEmpty())
            return this;
        Object value = this.map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<String, Object>) value).get(key);
        }
        // Any map, even one stored raw through set, comes back as a section over that same map,
        // unlike Bukkit, which returns a map stored by set as the map itself.
        return value instanceof Map ? new YamlConfiguration((Map<String, Object>) value) : value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = this.map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null)
                    return;
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null)
            section.remove(keys[keys.length - 1]);
        else
            section.put(keys[keys.length - 1], value instanceof YamlConfiguration ? ((YamlConfiguration) value).map : value);
    }

    @Override
    public String getString(String path) {
        Object value = this.get(path);
        // A section or list gives null in this stub, unlike Bukkit, which returns its toString.
        return value == null || value instanceof ConfigurationSection || value instanceof List ? null : value.toString();
    }

    @Override
    public boolean isString(String path) {
        return this.get(path) instanceof String;
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = this.get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = this.get(path);
        if (value instanceof List)
            for (Object element : (List<?>) value)
                if (element != null && !(element instanceof Map) && !(element instanceof List))
                    list.add(element.toString());
        return list;
    }

    @Override
    public boolean isList(String path) {
        return this.get(path) instanceof List;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = this.get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
