// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {

    private final String name;
    private final String usageMessage;
    private final List<String> aliases;

    /**
     * The description argument is dropped in this stub, unlike Bukkit, which keeps it for
     * getDescription.
     */
    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.usageMessage = usageMessage;
        this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return this.name;
    }

    public String getUsage() {
        return this.usageMessage;
    }

    public List<String> getAliases() {
        return this.aliases;
    }
}
