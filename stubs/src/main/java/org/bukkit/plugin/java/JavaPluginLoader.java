// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin as a server does: plugin.yml from the jar (or class folder), its commands, and its main class,
 * whose JavaPlugin constructor takes server, data folder and commands from the loader that is making it.
 */
public final class JavaPluginLoader {

    static JavaPluginLoader loading;

    final Server server;
    final File dataFolder;
    final URLClassLoader classLoader;
    final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> description;

    @SuppressWarnings("unchecked")
    public JavaPluginLoader(Server server, File file, File pluginsFolder) throws IOException {
        this.server = server;
        this.classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        URL pluginYml = this.classLoader.findResource("plugin.yml");
        if (pluginYml == null)
            throw new IOException(file + " holds no plugin.yml");
        try (InputStream in = pluginYml.openStream()) {
            this.description = new Yaml().load(in);
        }
        this.dataFolder = new File(pluginsFolder, (String) this.description.get("name"));
        Map<String, Map<String, Object>> commandMap = (Map<String, Map<String, Object>>) this.description.getOrDefault("commands", Collections.emptyMap());
        commandMap.forEach((name, properties) -> {
            Map<String, Object> values = properties == null ? Collections.emptyMap() : properties;
            Object aliases = values.get("aliases");
            List<String> aliasList = aliases instanceof List ? (List<String>) aliases : aliases == null ? new ArrayList<>() : Collections.singletonList(aliases.toString());
            PluginCommand command = new PluginCommand(name, (String) values.getOrDefault("description", ""), (String) values.getOrDefault("usage", "/" + name), aliasList);
            this.commands.put(name.toLowerCase(), command);
            aliasList.forEach(alias -> this.commands.putIfAbsent(alias.toLowerCase(), command));
        });
    }

    public Map<String, Object> getDescription() {
        return this.description;
    }

    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        // Bukkit gives a plugin its setup through the PluginClassLoader that defined its class;
        // here this static field does it, set only while the main class is built and cleared in
        // finally, so a failing constructor leaves no loader behind.
        loading = this;
        try {
            Class<?> mainClass = Class.forName((String) this.description.get("main"), true, this.classLoader);
            return (JavaPlugin) mainClass.getDeclaredConstructor().newInstance();
        } finally {
            loading = null;
        }
    }
}
