/*
 * Base type for a selectable player aspect. Its constructor loads the color and display name from
 * cached language strings and the price from the config, all with keys built from the id. It also
 * stores the event classes the aspect subscribes to. A dispatcher can query hasSubscribed before
 * calling handle, and subclasses decide in canSwap whether a player may leave the aspect.
 */
package me.mellabex.aspects.aspects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.managers.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

public abstract class Aspect {

    private final Aspects mainInstance;

    private final String id; // e.g. BatAspect, CatAspect, ...
    private ChatColor color;
    private String displayName;
    private final String headTexture;
    private double price;

    private final Set<Class<? extends Event>> subscribedEvents;

    /**
     * The constructor is package-private, so concrete aspects must live in this package.
     */
    @SafeVarargs
    Aspect(Aspects mainInstance, String id, String headTexture, Class<? extends Event>... subscribedEvents) {

        ConfigManager configManager = mainInstance.getConfigManager();

        this.mainInstance = mainInstance;
        this.id = id;
        // For id "BatAspect" the key is "aspect-BatAspect-color"; an unknown color code gives
        // null, which is replaced with WHITE below.
        this.color = ChatColor.getByChar(configManager.getCachedLangString(String.format("aspect-%s-color", id)));
        this.displayName = configManager.getCachedLangString(String.format("aspect-%s-display-name", id));
        this.headTexture = headTexture;
        // For id "BatAspect" the key is "BatAspect-price"; a missing entry yields 0.0.
        this.price = configManager.getConfig().getDouble(String.format("%s-price", id), 0.0);
        this.subscribedEvents = new HashSet<>(Arrays.asList(subscribedEvents));

        if (this.color == null)
            this.color = ChatColor.WHITE;

    }

    @NotNull
    Aspects getMainInstance() {

        return this.mainInstance;

    }

    @NotNull
    public String getId() {

        return this.id;

    }

    @NotNull
    public ChatColor getColor() {

        return this.color;

    }

    @NotNull
    public String getDisplayName() {

        return this.displayName;

    }

    @NotNull
    public String getHeadTexture() {

        return this.headTexture;

    }

    public double getPrice() {

        return price;

    }

    /**
     * Matches the exact class only: if an aspect subscribes to EntityDamageEvent, passing
     * EntityDamageByEntityEvent.class returns false.
     */
    public boolean hasSubscribed(Class<? extends Event> eventType) {

        return this.subscribedEvents.contains(eventType);

    }

    /**
     * The bat aspect, for example, refuses while hit stacks or its fly cooldown are active.
     */
    public abstract boolean canSwap(Player player);

    public abstract void handle(Event event);

}
