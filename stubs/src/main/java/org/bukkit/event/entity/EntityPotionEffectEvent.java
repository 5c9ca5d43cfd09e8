// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final PotionEffect newEffect;
    private final Cause cause;
    private final Action action;
    private boolean cancel;

    /**
     * oldEffect and override are ignored here; Bukkit keeps them for getOldEffect and isOverride.
     */
    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect oldEffect, PotionEffect newEffect, Cause cause, Action action, boolean override) {
        super(livingEntity);
        this.newEffect = newEffect;
        this.cause = cause;
        this.action = action;
    }

    public PotionEffect getNewEffect() {
        return this.newEffect;
    }

    public Cause getCause() {
        return this.cause;
    }

    public Action getAction() {
        return this.action;
    }

    @Override
    public boolean isCancelled() {
        return this.cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum Action {
        ADDED, CHANGED, CLEARED, REMOVED
    }

    public enum Cause {
        ATTACK, BEACON, COMMAND, EXPIRATION, PLUGIN, POTION_DRINK, POTION_SPLASH
    }
}
