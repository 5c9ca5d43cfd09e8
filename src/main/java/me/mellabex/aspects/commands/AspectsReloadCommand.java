/*
 * Handles /aspects reload for any sender, console included: it tells the ConfigManager to reload
 * its files and then replies with the cached "files-reloaded" string. The reply is looked up after
 * reloadFiles returns, so any change the reload makes to the cached strings already applies to it.
 */
package me.mellabex.aspects.commands;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.command.CommandSender;

public class AspectsReloadCommand extends CCommand {

    private final Aspects mainInstance;

    private final ConfigManager configManager;

    public AspectsReloadCommand(Aspects mainInstance) {
        super(
                "aspects",
                new String[]{"reload"},
                "Used to reload the configuration files",
                "/aspects reload",
                "aspects.reload",
                0,
                0
        );

        this.mainInstance = mainInstance;

        this.configManager = mainInstance.getConfigManager();
    }

    @Override
    public void executeCommand(CommandSender sender, String... args) {
        configManager.reloadFiles();
        sender.sendMessage(configManager.getCachedLangString("files-reloaded"));
    }

}
