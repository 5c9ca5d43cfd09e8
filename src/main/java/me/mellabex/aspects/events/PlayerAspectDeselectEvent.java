/*
 * A Bukkit event carrying the player and the Aspect being deselected, which listeners can cancel
 * through setCancelled. The player and aspect are fixed at construction. One static HandlerList
 * serves every instance, as Bukkit requires through getHandlers and the static getHandlerList.
 * Honouring the cancellation is left to whatever code fires the event.
 */
package me.mellabex.aspects.events;

import me.mellabex.aspects.aspects.Aspect;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class PlayerAspectDeselectEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    /**
     * Starts false; only setCancelled changes it.
     */
    private boolean cancel;

    private final Player player;
    private final Aspect aspect;

    public PlayerAspectDeselectEvent(@NotNull Player player, @NotNull Aspect aspect) {
        this.player = player;
        this.aspect = aspect;
    }

    @NotNull
    public Player getPlayer() {
        return this.player;
    }

    @NotNull
    public Aspect getAspect() {
        return this.aspect;
    }

    @Override
    @NotNull
    public HandlerList getHandlers() {
        return handlers;
    }

    @Contract(pure = true)
    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return this.cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
