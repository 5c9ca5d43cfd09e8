/*
 * Handles /aspects lock <player> <aspect id> from any sender. It resolves the named player, checks
 * the id against the AspectManager, and locks the aspect only if it is currently in that player's
 * unlocked list. Every outcome, success or one of three failures, answers the sender with one
 * cached language string.
 */
package me.mellabex.aspects.commands;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AspectsLockCommand extends CCommand {

    private final Aspects mainInstance;

    private final ConfigManager configManager;
    private final AspectManager aspectManager;

    public AspectsLockCommand(Aspects mainInstance) {
        super(
                "aspects",
                new String[]{"lock"},
                "Used to lock a certain aspect for a player",
                "/aspects lock <player> <aspect id>",
                "aspects.lock",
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
                // An id missing from the unlocked list is reported as already locked, so
                // lockAspect runs only for an aspect the player actually holds.
                if (aspectManager.getUnlockedPlayerAspects(player).contains(aspectId)) {
                    aspectManager.lockAspect(player, aspectManager.getAspectById(aspectId));
                    sender.sendMessage(configManager.getCachedLangString("aspect-locked"));
                } else {
                    sender.sendMessage(configManager.getCachedLangString("aspect-already-locked"));
                }
            } else {
                sender.sendMessage(configManager.getCachedLangString("invalid-aspect-id"));
            }
        } else {
            sender.sendMessage(configManager.getCachedLangString("player-not-found"));
        }
    }

}
