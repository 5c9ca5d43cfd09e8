// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class ItemDespawnEvent extends EntityEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private boolean canceled;

    /**
     * loc is ignored here; Bukkit keeps it for getLocation.
     */
    public ItemDespawnEvent(Item despawnee, Location loc) {
        super(despawnee);
    }

    @Override
    public Item getEntity() {
        return (Item) this.entity;
    }

    @Override
    public boolean isCancelled() {
        return this.canceled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.canceled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
