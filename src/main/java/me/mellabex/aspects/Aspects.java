/*
 * Main plugin class that wires the plugin's managers, aspects, commands, GUIs and listeners
 * together in a fixed order during enable, and persists state on disable. onEnable builds every
 * manager first, because the aspect and command constructors receive this instance and read
 * managers from it immediately. After the listeners are registered, it optionally hooks a Vault
 * economy provider. onDisable removes stored entities, records each online player's active aspect,
 * and then saves storage. The getters hand the shared managers to the rest of the plugin.
 */
package me.mellabex.aspects;

import me.mellabex.aspects.aspects.BatAspect;
import me.mellabex.aspects.aspects.CatAspect;
import me.mellabex.aspects.aspects.ChickenAspect;
import me.mellabex.aspects.aspects.WitchAspect;
import me.mellabex.aspects.aspects.WolfAspect;
import me.mellabex.aspects.aspects.ZombieAspect;
import me.mellabex.aspects.commands.AspectsListCommand;
import me.mellabex.aspects.commands.AspectsLockCommand;
import me.mellabex.aspects.commands.AspectsReloadCommand;
import me.mellabex.aspects.commands.AspectsSelectCommand;
import me.mellabex.aspects.commands.AspectsUnlockCommand;
import me.mellabex.aspects.commands.CCommand;
import me.mellabex.aspects.guis.AspectSelectionGUI;
import me.mellabex.aspects.handlers.CommandHandler;
import me.mellabex.aspects.listeners.AspectListener;
import me.mellabex.aspects.listeners.GUIListener;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.CommandManager;
import me.mellabex.aspects.managers.ConfigManager;
import me.mellabex.aspects.managers.CooldownManager;
import me.mellabex.aspects.managers.EntityManager;
import me.mellabex.aspects.managers.GUIManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Aspects extends JavaPlugin {

    private final PluginManager pluginManager;
    /**
     * These fields are not final because they are assigned in registerManagers, so each one is
     * null until onEnable has run.
     */
    private CooldownManager cooldownManager;
    private AspectManager aspectManager;
    private CommandManager commandManager;
    private ConfigManager configManager;
    private EntityManager entityManager;
    private GUIManager guiManager;
    /**
     * Stays null unless Vault is enabled and an Economy service is registered; callers must handle
     * a missing economy.
     */
    private Economy economy;

    public Aspects() {

        // Fetched once and kept final; every registerEvents call and the Vault check below go
        // through this reference.
        this.pluginManager = this.getServer().getPluginManager();

    }

    @Override
    public void onEnable() {

        // The managers must come first: the Aspect constructor calls getConfigManager(), and
        // BatAspect also reads the aspect and cooldown managers while it is being constructed.
        this.registerManagers();
        this.registerAspects();
        // Commands are registered after the aspects, and listeners last, so events can only arrive
        // once the aspects and GUIs exist.
        this.registerCommands();
        this.registerGUIs();
        this.registerListeners();

        // Try to hook into Vault if it's enabled.
        if (this.pluginManager.isPluginEnabled("Vault")) {

            // Get registered economy service.
            // TODO: Check if service provider still can return null even if Vault is enabled (which is checked above).
            RegisteredServiceProvider<Economy> serviceProvider = this.getServer().getServicesManager().getRegistration(Economy.class);

            // Hook into Vault if even a service provider was found.
            if (serviceProvider != null)
                this.economy = serviceProvider.getProvider();

        }

    }

    /**
     * Stored entities are removed before saving, and the active aspects are written before
     * saveStorage so that the save includes them.
     */
    @Override
    public void onDisable() {

        // Remove all stored entities.
        this.entityManager.removeAllStoredEntities();

        // Store each player's active aspect
        this.getServer().getOnlinePlayers().forEach((player -> this.configManager.updateActiveAspect(player)));

        // This must stay after the updateActiveAspect loop, or the aspects written there would not
        // reach storage.
        this.configManager.saveStorage();

    }

    /**
     * Construction order only; these constructors receive the plugin instance, but no aspect or
     * command exists yet.
     */
    private void registerManagers() {

        this.cooldownManager = new CooldownManager();
        this.aspectManager = new AspectManager(this);
        this.commandManager = new CommandManager();
        this.configManager = new ConfigManager(this);
        this.entityManager = new EntityManager(this);
        this.guiManager = new GUIManager();

    }

    /**
     * Each aspect reads its color, display name and price from the config manager in its
     * constructor, so registerManagers must already have run; the calls are chained on the value
     * that registerAspect returns.
     */
    private void registerAspects() {

        this.aspectManager
                .registerAspect(new BatAspect(this))
                .registerAspect(new CatAspect(this))
                .registerAspect(new ChickenAspect(this))
                .registerAspect(new WitchAspect(this))
                .registerAspect(new WolfAspect(this))
                .registerAspect(new ZombieAspect(this));

    }

    /**
     * A single CommandHandler is shared as the executor for every registered command; a command
     * whose name getCommand cannot resolve is skipped with no error.
     */
    private void registerCommands() {

        this.commandManager
                .registerCommand(new AspectsListCommand(this))
                .registerCommand(new AspectsLockCommand(this))
                .registerCommand(new AspectsReloadCommand(this))
                .registerCommand(new AspectsSelectCommand(this))
                .registerCommand(new AspectsUnlockCommand(this));

        // Create new command handler.
        CommandHandler commandHandler = new CommandHandler(this);

        // Register the command handler for each command.
        for (CCommand command : this.commandManager.getRegisteredCommands()) {

            // Get the plugin command. (This assumes that the command has been registered in the plugin.yml)
            PluginCommand pluginCommand = this.getCommand(command.getName());

            // If the plugin command was found set the command handler as executor for it.
            if (pluginCommand != null)
                pluginCommand.setExecutor(commandHandler);

        }

    }

    private void registerGUIs() {

        this.guiManager.registerGUI(new AspectSelectionGUI(this));

    }

    private void registerListeners() {

        // AspectListener receives the plugin instance, while GUIListener is created without one.
        this.pluginManager.registerEvents(new AspectListener(this), this);

        this.pluginManager.registerEvents(new GUIListener(), this);

    }

    public PluginManager getPluginManager() {

        return this.pluginManager;

    }

    public AspectManager getAspectManager() {

        return this.aspectManager;

    }

    public CommandManager getCommandManager() {

        return this.commandManager;

    }

    public ConfigManager getConfigManager() {

        return this.configManager;

    }

    public CooldownManager getCooldownManager() {

        return this.cooldownManager;

    }

    public EntityManager getEntityManager() {

        return this.entityManager;

    }

    public GUIManager getGUIManager() {

        return this.guiManager;

    }

    /**
     * May return null; see the economy field.
     */
    public Economy getEconomy() {

        return this.economy;

    }

}
