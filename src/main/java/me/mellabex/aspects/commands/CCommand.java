/*
 * Holds the fixed data of one command, set once in the constructor and read through getters, and
 * leaves the action to subclasses: executeCommand receives the sender and the arguments as a
 * varargs array.
 */
package me.mellabex.aspects.commands;

import org.bukkit.command.CommandSender;

public abstract class CCommand {

    private final String name;

    private final String[] subNames;

    private final String description;

    private final String usage;

    private final String permission;

    private final int minArgs;

    private final int maxArgs;

    public CCommand(String name, String[] subNames, String description, String usage, String permission, int minArgs, int maxArgs) {
        this.name = name;
        this.subNames = subNames;
        this.description = description;
        this.usage = usage;
        this.permission = permission;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public String[] getSubNames() {
        // Returns the stored array itself, so a caller that changes its entries changes this
        // command's subNames too.
        return subNames;
    }

    public String getUsage() {
        return usage;
    }

    public String getPermission() {
        return permission;
    }

    public int getMinArgs() {
        return minArgs;
    }

    public int getMaxArgs() {
        return maxArgs;
    }

    public abstract void executeCommand(CommandSender sender, String... args);

}
