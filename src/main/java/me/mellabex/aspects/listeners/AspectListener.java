/*
 * Passes server and plugin events to the registered aspects and keeps each player's active aspect
 * in step with storage across joins and quits. Each handler forwards its event to handleEvent,
 * which calls handle on every aspect subscribed to the event's runtime class. Select and deselect
 * events also reach the aspect they name, even if that aspect did not subscribe. Those two events
 * also message the player with lang text filled with the aspect's id, display name, colour and
 * price.
 */
package me.mellabex.aspects.listeners;

import java.util.HashMap;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.aspects.Aspect;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.events.PlayerAspectSelectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.ConfigManager;
import me.mellabex.aspects.utils.TextUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class AspectListener implements Listener {

    private final Aspects mainInstance;
    private final AspectManager aspectManager;
    private final ConfigManager configManager;

    public AspectListener(Aspects mainInstance) {

        this.mainInstance = mainInstance;
        aspectManager = mainInstance.getAspectManager();
        configManager = mainInstance.getConfigManager();

    }

    /**
     * Aspects are visited in id order, as returned by getRegisteredAspects. hasSubscribed receives
     * the concrete runtime class of the event.
     */
    private void handleEvent(Event event) {

        aspectManager.getRegisteredAspects().stream()
                .filter(aspect -> aspect.hasSubscribed(event.getClass()) ||
                        (event instanceof PlayerAspectSelectEvent && ((PlayerAspectSelectEvent) event).getAspect().equals(aspect) ||
                                (event instanceof PlayerAspectDeselectEvent && ((PlayerAspectDeselectEvent) event).getAspect().equals(aspect))))
                .forEach(aspect -> aspect.handle(event));

    }

    @EventHandler
    public void onPlayerAspectSelect(PlayerAspectSelectEvent event) {

        Aspect aspect = event.getAspect();

        // TextUtils.replaceVariables substitutes these placeholders into the "aspect-selected"
        // text. Double.toString renders a price of 100 as "100.0".
        HashMap<String, String> variableMap = new HashMap<>();

        variableMap.put("%aspect_id%", aspect.getId());
        variableMap.put("%aspect_display_name%", aspect.getDisplayName());
        variableMap.put("%aspect_color%", aspect.getColor().toString());
        variableMap.put("%aspect_price%", Double.toString(aspect.getPrice()));

        event.getPlayer().sendMessage(TextUtils.replaceVariables(configManager.getCachedLangString("aspect-selected"), variableMap));

        // The player is messaged before any aspect handles the event.
        handleEvent(event);

    }

    @EventHandler
    public void onPlayerAspectDeselect(PlayerAspectDeselectEvent event) {

        Aspect aspect = event.getAspect();

        HashMap<String, String> variableMap = new HashMap<>();

        variableMap.put("%aspect_id%", aspect.getId());
        variableMap.put("%aspect_display_name%", aspect.getDisplayName());
        variableMap.put("%aspect_color%", aspect.getColor().toString());
        variableMap.put("%aspect_price%", Double.toString(aspect.getPrice()));

        // Uses the "aspect-deselected" text with the same four placeholders as the select handler.
        event.getPlayer().sendMessage(TextUtils.replaceVariables(configManager.getCachedLangString("aspect-deselected"), variableMap));

        handleEvent(event);

    }

    @EventHandler
    public void onHeartbeat(HeartbeatEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onEntityPickupItem(EntityPickupItemEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onItemDespawn(ItemDespawnEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onEntityTargetLivingEntity(EntityTargetLivingEntityEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onEntityPotionEffectEvent(EntityPotionEffectEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onEntityRegainHealthEvent(EntityRegainHealthEvent event) {

        handleEvent(event);

    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();

        // If metadata already holds an aspect at join, only a warning is logged and storage is not
        // consulted.
        Aspect aspect = aspectManager.getActiveAspect(player);

        if(aspect == null) {

            // Falls back to the aspect id saved for this player at their last quit.
            // setActiveAspect fires a select event, so the player gets the selected message on
            // join and no swap cooldown is started.
            aspect = configManager.getStoredAspect(player);

            if(aspect != null)
                aspectManager.setActiveAspect(player, aspect);

        } else {

            mainInstance.getLogger().warning("Player joined with a already set aspect!");

        }

        handleEvent(event);

    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {

        Player player = event.getPlayer();

        // Order matters here. The active aspect is written and saved before removeActiveAspect
        // clears the metadata. If the order were reversed, null would be stored and the aspect
        // would be lost on the next join.
        configManager.updateActiveAspect(player);
        configManager.saveStorage();

        // Removing the aspect fires a deselect event, so the aspect handles that event before the
        // quit event itself is forwarded.
        aspectManager.removeActiveAspect(player);

        handleEvent(event);

    }

}
