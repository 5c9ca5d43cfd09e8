// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final JavaPluginLoader loader;
    private final Logger logger;

    public JavaPlugin() {
        if (JavaPluginLoader.loading == null)
            throw new IllegalStateException("JavaPlugin requires the plugin loader");
        this.loader = JavaPluginLoader.loading;
        // A plain logger named after the plugin, unlike Bukkit, which gives each plugin a
        // PluginLogger that prefixes its records with the plugin name.
        this.logger = Logger.getLogger(this.getName());
    }

    @Override
    public String getName() {
        return (String) this.loader.getDescription().get("name");
    }

    public Server getServer() {
        return this.loader.server;
    }

    public File getDataFolder() {
        return this.loader.dataFolder;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public PluginCommand getCommand(String name) {
        return this.loader.commands.get(name.toLowerCase());
    }

    public InputStream getResource(String filename) {
        try {
            URL url = this.loader.classLoader.findResource(filename);
            if (url == null)
                return null;
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        File outFile = new File(this.getDataFolder(), resourcePath);
        try (InputStream in = this.getResource(resourcePath)) {
            if (in == null)
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            if (outFile.exists() && !replace) {
                this.logger.warning("Could not save " + outFile.getName() + " because it already exists.");
                return;
            }
            outFile.getParentFile().mkdirs();
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            this.logger.severe("Could not save " + outFile.getName() + ": " + ex);
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
