/*
 * Holds the registered commands in registration order. CommandHandler uses the first match, so
 * this order settles overlaps between commands.
 */
package me.mellabex.aspects.managers;

import java.util.ArrayList;
import java.util.List;

import me.mellabex.aspects.commands.CCommand;

public class CommandManager {

    private final List<CCommand> registeredCommands = new ArrayList<>();

    public List<CCommand> getRegisteredCommands() {

        return registeredCommands;

    }

    public CommandManager registerCommand(CCommand command) {

        registeredCommands.add(command);

        return this;

    }

}
