/*
 * Handles the list subcommand of /aspects by fetching the GUI registered under the id
 * "aspect-selection" and opening it for the player who ran it.
 */
package me.mellabex.aspects.commands;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.guis.GUI;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AspectsListCommand extends CCommand {

    private final Aspects mainInstance;

    private final ConfigManager configManager;

    public AspectsListCommand(Aspects mainInstance) {
        super(
                "aspects",
                new String[]{"list"},
                "Used to display and select all available aspects",
                "/aspects list",
                "aspects.list",
                0,
                0
        );

        this.mainInstance = mainInstance;

        this.configManager = mainInstance.getConfigManager();
    }

    @Override
    public void executeCommand(CommandSender sender, String... args) {
        // An inventory can only be opened for a Player, so any other sender, such as the console,
        // gets no reply at all.
        if (sender instanceof Player) {
            Player player = (Player) sender;

            GUI gui = mainInstance.getGUIManager().getGUIById("aspect-selection");

            // A null lookup means no GUI with that id is registered, and the command then ends
            // silently.
            if (gui != null) {
                gui.openGUI(player);
            }
        }
    }

}
