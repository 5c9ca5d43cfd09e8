/*
 * Loads config.yml, lang.yml and storage.yml from the plugin data folder, caches the language text
 * and writes player data back to storage.yml. At construction, missing files are copied from the
 * plugin jar. Top-level keys that exist only in the bundled lang.yml are then merged into the
 * existing file, and all three files are loaded. Language strings are colour-translated once into
 * caches, and lookups of missing keys return the key itself. Storage keeps each player's unlocked
 * aspect ids and last active aspect id; the unlocked ids are mirrored into AspectManager's map on
 * load.
 */
package me.mellabex.aspects.managers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.aspects.Aspect;
import me.mellabex.aspects.utils.TextUtils;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigManager {

    private final Aspects mainInstance;
    private final HashMap<String, String> langCache = new HashMap<>();
    private final HashMap<String, List<String>> langListCache = new HashMap<>();

    private File configFile;
    private File langFile;
    private File storageFile;

    private YamlConfiguration configYaml;
    private YamlConfiguration langYaml;
    private YamlConfiguration storageYaml;

    /**
     * loadStorage calls mainInstance.getAspectManager(), so the AspectManager must already exist
     * when this constructor runs.
     */
    public ConfigManager(Aspects mainInstance) {

        this.mainInstance = mainInstance;

        // setupResources runs first so that lang.yml exists before updateLang compares it with the
        // bundled copy.
        setupResources();
        updateLang();

        loadConfig();
        loadLang();
        loadStorage();

    }

    private void setupResources() {

        configFile = new File(mainInstance.getDataFolder(), "config.yml");

        // saveResource is called only when the file is absent, and with false it does not
        // overwrite an existing file.
        if(!configFile.exists())
            mainInstance.saveResource("config.yml", false);

        langFile = new File(mainInstance.getDataFolder(), "lang.yml");

        if(!langFile.exists())
            mainInstance.saveResource("lang.yml", false);

        storageFile = new File(mainInstance.getDataFolder(), "storage.yml");

        if(!storageFile.exists())
            mainInstance.saveResource("storage.yml", false);

    }

    /**
     * Reloading does not run updateLang. It rereads storage from disk, replacing storageYaml and
     * refilling AspectManager's unlocked map, so any storageYaml change that was not yet saved is
     * dropped.
     */
    public void reloadFiles() {

        loadConfig();
        loadLang();
        loadStorage();

    }

    private void loadConfig() {

        configYaml = YamlConfiguration.loadConfiguration(configFile);

    }

    public YamlConfiguration getConfig() {

        return configYaml;

    }

    /**
     * Only top-level keys are compared, so a new key nested under an existing section is not
     * added. Existing values are never overwritten, and the file is rewritten only when at least
     * one key was added.
     */
    private void updateLang() {

        File currentLangFile = new File(mainInstance.getDataFolder(), "lang.yml");

        if(currentLangFile.exists()) {

            YamlConfiguration currentLangYaml = YamlConfiguration.loadConfiguration(currentLangFile);

            InputStream inputStream = mainInstance.getResource("lang.yml");

            if(inputStream != null) {

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                YamlConfiguration defaultLangYaml = YamlConfiguration.loadConfiguration(inputStreamReader);
                ConfigurationSection defaultLangSection = defaultLangYaml.getConfigurationSection("");

                if(defaultLangSection != null) {

                    boolean changes = false;

                    for(String key : defaultLangSection.getKeys(false)) {

                        if(!currentLangYaml.contains(key)) {

                            currentLangYaml.set(key, defaultLangYaml.get(key));
                            changes = true;

                        }

                    }

                    // Check if content has been added to the current lang.yml

                    if(changes) {

                        try {

                            currentLangYaml.save(currentLangFile);

                        } catch(IOException ex) {

                            mainInstance.getLogger().warning("Failed to save updated lang.yml content!");
                            ex.printStackTrace();

                        }

                    }

                }

            }

        }

    }

    private void loadLang() {

        langCache.clear();
        langListCache.clear();

        langYaml = YamlConfiguration.loadConfiguration(langFile);

        ConfigurationSection currentLangSection = langYaml.getConfigurationSection("");

        if(currentLangSection != null) {

            for(String key : currentLangSection.getKeys(false)) {

                // String values get their '&' colour codes translated. Non-empty string lists go
                // to a separate cache. Empty lists and other value types are skipped, so lookups
                // for those keys fall back to the key name.
                if(langYaml.isString(key)) {

                    String value = langYaml.getString(key);

                    if(value != null)
                        langCache.put(key, ChatColor.translateAlternateColorCodes('&', value));

                } else if(langYaml.isList(key)) {

                    List<String> value = langYaml.getStringList(key);

                    if(value.size() > 0)
                        langListCache.put(key, TextUtils.translateAlternateColorCodes('&', value));

                }

            }

        }

    }

    @NotNull
    public String getCachedLangString(String key) {

        // A missing key returns the key itself. For example, if lang.yml lacks
        // "command-not-found", the player sees the text "command-not-found".
        return langCache.getOrDefault(key, key);

    }

    @NotNull
    public List<String> getCachedLangStringList(String key) {

        // A missing key returns a one-element list holding the key, for the same fallback.
        return langListCache.getOrDefault(key, new ArrayList<>(Collections.singletonList(key)));

    }

    private void loadStorage() {

        // The map is cleared first, so players removed from the file do not keep old entries.
        mainInstance.getAspectManager().getUnlockedAspects().clear();

        storageYaml = YamlConfiguration.loadConfiguration(storageFile);

        if(storageYaml.isSet("unlocked-aspects")) {

            ConfigurationSection configurationSection = storageYaml.getConfigurationSection("unlocked-aspects");

            if(configurationSection != null) {

                for(String key : configurationSection.getKeys(false)) {

                    String path = String.format("unlocked-aspects.%s", key);
                    // Every key under unlocked-aspects must be a UUID string. For any other key,
                    // UUID.fromString throws IllegalArgumentException, which stops the load.
                    UUID playerUUID = UUID.fromString(key);
                    List<String> unlockedAspects = storageYaml.getStringList(path);

                    mainInstance.getAspectManager().getUnlockedAspects().put(playerUUID, unlockedAspects);

                }

            }

        }

    }

    public void updateUnlockedAspects(Player player) {

        String path = String.format("unlocked-aspects.%s", player.getUniqueId().toString());

        Map<UUID, List<String>> unlockedAspects = mainInstance.getAspectManager().getUnlockedAspects();

        // With no entry for the player, null is set, which removes the path from the YAML. The
        // file is saved to disk on every unlock or lock.
        storageYaml.set(path, unlockedAspects.getOrDefault(player.getUniqueId(), null));
        saveStorage();

    }

    @Nullable
    public Aspect getStoredAspect(Player player) {

        // The active aspect is stored under aspects.<uuid>.active-aspect, apart from
        // unlocked-aspects.<uuid>. An id that is no longer registered yields null.
        String path = String.format("aspects.%s.active-aspect", player.getUniqueId().toString());

        if(storageYaml.contains(path)) {

            String aspectId = storageYaml.getString(path);

            return mainInstance.getAspectManager().getAspectById(aspectId);

        }

        return null;

    }

    public void updateActiveAspect(Player player) {

        Aspect aspect = mainInstance.getAspectManager().getActiveAspect(player);

        // This only changes storageYaml in memory, so the caller must call saveStorage, as
        // onPlayerQuit does. A null value, when no aspect is active, removes the entry.
        storageYaml.set(String.format("aspects.%s.active-aspect", player.getUniqueId().toString()), aspect != null ? aspect.getId() : null);

    }

    public void saveStorage() {

        try {

            // A failed save is logged and its stack trace printed, and nothing is thrown, so
            // callers cannot tell that the save failed.
            storageYaml.save(storageFile);

        } catch(IOException ex) {

            mainInstance.getLogger().warning("Failed to save file configuration in storage.yml!");
            ex.printStackTrace();

        }

    }

}
