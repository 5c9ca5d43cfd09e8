/*
 * Handles /aspects select <aspect> for players only. It resolves the id to an Aspect, asks the
 * AspectManager to switch the player to it, and reports the resulting AspectSwitchStatus through a
 * language string chosen by that status. Non-player senders get no response.
 */
package me.mellabex.aspects.commands;

import me.mellabex.aspects.AspectSwitchStatus;
import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.aspects.Aspect;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AspectsSelectCommand extends CCommand {

    private final Aspects mainInstance;

    private final ConfigManager configManager;
    private final AspectManager aspectManager;

    public AspectsSelectCommand(Aspects mainInstance) {
        super(
                "aspects",
                new String[]{"select"},
                "Used to select a aspect via command",
                "/aspects select <aspect>",
                "aspects.select",
                1,
                1
        );

        this.mainInstance = mainInstance;

        this.configManager = mainInstance.getConfigManager();
        this.aspectManager = mainInstance.getAspectManager();
    }

    @Override
    public void executeCommand(CommandSender sender, String... args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // Unlike lock and unlock, this command checks the id only by getAspectById returning
            // null, which leads to the invalid-aspect-id reply.
            Aspect aspect = aspectManager.getAspectById(args[0]);

            if (aspect != null) {
                AspectSwitchStatus aspectSwitchStatus = aspectManager.switchAspect(player, aspect);
                // The key is built from the enum constant's name in lower case, so a constant
                // FOO_BAR reads the key aspect-switch-status-foo_bar.
                String message = configManager.getCachedLangString(String.format("aspect-switch-status-%s", aspectSwitchStatus.name().toLowerCase()));
                // An empty string for a status means that outcome sends nothing.
                if (message.length() > 0) {
                    player.sendMessage(message);
                }
            } else {
                player.sendMessage(configManager.getCachedLangString("invalid-aspect-id"));
            }
        }
    }

}
