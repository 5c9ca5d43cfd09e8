/*
 * Defines a Bukkit event that carries no data. Bukkit needs the shared static HandlerList from
 * both the instance getHandlers and the static getHandlerList so that listeners can register for
 * it.
 */
package me.mellabex.aspects.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class HeartbeatEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    @Override
    @NotNull
    public HandlerList getHandlers() {
        return handlers;
    }

    @Contract(pure = true)
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
