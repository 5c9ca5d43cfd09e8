/*
 * Handles /aspects unlock <player> <aspect id> from any sender. It resolves the named player,
 * checks the id against the AspectManager, and unlocks the aspect only if it is not yet in that
 * player's unlocked list. No payment is taken on this path, unlike buying in the selection GUI.
 * Every outcome answers the sender with one cached language string.
 */
package me.mellabex.aspects.commands;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AspectsUnlockCommand extends CCommand {

    private final Aspects mainInstance;

    private final ConfigManager configManager;
    private final AspectManager aspectManager;

    public AspectsUnlockCommand(Aspects mainInstance) {
        super(
                "aspects",
                new String[]{"unlock"},
                "Used to unlock a certain aspect for a player",
                "/aspects unlock <player> <aspect id>",
                "aspects.unlock",
                2,
                2
        );

        this.mainInstance = mainInstance;

        this.configManager = mainInstance.getConfigManager();
        this.aspectManager = mainInstance.getAspectManager();
    }

    @Override
    public void executeCommand(CommandSender sender, String... args) {
        // Server.getPlayer resolves only online players and returns null otherwise, which leads to
        // the player-not-found reply.
        Player player = mainInstance.getServer().getPlayer(args[0]);

        if (player != null) {
            String aspectId = args[1];

            if (aspectManager.isValidAspectId(aspectId)) {
                // An id already in the unlocked list is not unlocked again; the sender is told it
                // is already unlocked instead.
                if (!aspectManager.getUnlockedPlayerAspects(player).contains(aspectId)) {
                    aspectManager.unlockAspect(player, aspectManager.getAspectById(aspectId));
                    sender.sendMessage(configManager.getCachedLangString("aspect-unlocked"));
                } else {
                    sender.sendMessage(configManager.getCachedLangString("aspect-already-unlocked"));
                }
            } else {
                sender.sendMessage(configManager.getCachedLangString("invalid-aspect-id"));
            }
        } else {
            sender.sendMessage(configManager.getCachedLangString("player-not-found"));
        }
    }

}
