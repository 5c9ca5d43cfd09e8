// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String description, String usageMessage, List<String> aliases) {
        super(name, description, usageMessage, aliases);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // No plugin-enabled or permission test runs here, unlike Bukkit's execute.
        boolean success = this.executor != null && this.executor.onCommand(sender, this, commandLabel, args);
        if (!success && !this.getUsage().isEmpty())
            sender.sendMessage(this.getUsage().replace("<command>", commandLabel));
        return success;
    }
}
