/*
 * Dispatches each command routed to this executor to a registered CCommand, then checks permission
 * and argument count before running it. A candidate's name must equal the typed label or appear in
 * the Command's aliases, and it must have no more sub-names than there are arguments. The first
 * candidate whose sub-names match the leading arguments decides the reply. Input that matches
 * nothing gets the "command-not-found" text, and the method always returns true, so Bukkit never
 * prints its own usage line.
 */
package me.mellabex.aspects.handlers;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.commands.CCommand;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class CommandHandler implements CommandExecutor {

    private final Aspects mainInstance;
    private final ConfigManager configManager;

    public CommandHandler(Aspects mainInstance) {

        this.mainInstance = mainInstance;
        this.configManager = mainInstance.getConfigManager();

    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String cmdName, @NotNull String[] args) {

        // The length filter guarantees that args[i] exists for every index the sub-name loop below
        // reads.
        Collection<CCommand> foundCommands = mainInstance.getCommandManager().getRegisteredCommands()
                .stream().filter(command -> (command.getName().equalsIgnoreCase(cmdName) || cmd.getAliases().contains(command.getName().toLowerCase())) && command.getSubNames().length <= args.length)
                .collect(Collectors.toList());

        for(CCommand command : foundCommands) {

            boolean valid = true;

            // Sub-names are compared case-insensitively, so sub-names {"set"} match args {"SET",
            // "fire"}.
            for(int i = 0; i < command.getSubNames().length; i++) {

                if(!args[i].equalsIgnoreCase(command.getSubNames()[i])) {

                    valid = false;
                    break;

                }

            }

            if(!valid)
                continue;

            // Permission is checked only after a full path match, so the first matching candidate
            // answers and later candidates are never tried.
            if(sender.hasPermission(command.getPermission())) {

                // Bounds are counted after the sub-names: with 1 sub-name, min 1 and max 2,
                // argument lengths 2 to 3 run the command. The sub-names are stripped first, so
                // executeCommand receives only the remaining arguments.
                if(args.length >= command.getSubNames().length + command.getMinArgs() && args.length <= command.getSubNames().length + command.getMaxArgs())
                    command.executeCommand(sender, command.getSubNames().length > 0 ? Arrays.copyOfRange(args, command.getSubNames().length, args.length) : args);
                else
                    sender.sendMessage(command.getUsage());

                return true;

            } else {

                sender.sendMessage(configManager.getCachedLangString("command-no-permission"));
                return true;

            }

        }

        sender.sendMessage(configManager.getCachedLangString("command-not-found"));
        return true;

    }

}
