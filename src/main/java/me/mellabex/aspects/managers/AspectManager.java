/*
 * Holds the registered aspects, each player's active aspect and each player's unlocked aspect ids,
 * and applies the rules for switching between aspects. The active aspect lives only as player
 * metadata holding an id, so it is resolved against the registered list on every lookup. Setting
 * or removing it fires select and deselect events that the listeners act on. Unlocked ids are kept
 * in memory per UUID and pushed to ConfigManager after each change. The constructor also starts a
 * repeating task that fires a HeartbeatEvent every 20 ticks, after a first delay of 20 ticks.
 */
package me.mellabex.aspects.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.mellabex.aspects.AspectSwitchStatus;
import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.aspects.Aspect;
import me.mellabex.aspects.cooldown.Cooldown;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.events.PlayerAspectSelectEvent;

import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.jetbrains.annotations.Nullable;

public class AspectManager {

    private final Aspects mainInstance;
    private final CooldownManager cooldownManager;
    /**
     * The getter never exposes this list in registration order; getRegisteredAspects returns a new
     * copy sorted by id.
     */
    private final List<Aspect> registeredAspects = new ArrayList<>();
    /**
     * Maps a player UUID to that player's unlocked aspect ids. getUnlockedAspects returns this
     * live map, and ConfigManager.loadStorage clears and refills it through that getter.
     */
    private final Map<UUID, List<String>> unlockedAspects = new HashMap<>();

    public AspectManager(Aspects mainInstance) {

        this.mainInstance = mainInstance;
        cooldownManager = mainInstance.getCooldownManager();

        mainInstance.getServer().getScheduler().runTaskTimer(mainInstance, () -> mainInstance.getPluginManager().callEvent(new HeartbeatEvent()), 20L, 20L);

    }

    public List<Aspect> getRegisteredAspects() {

        // Each call builds a new list, so callers can change it without touching the
        // registrations. The sort is stable, so aspects with equal ids keep their registration
        // order.
        return registeredAspects.stream()
                .sorted(Comparator.comparing(Aspect::getId))
                .collect(Collectors.toList());

    }

    @Nullable
    public Aspect getAspectById(String id) {

        // An unknown id gives null. If two aspects share an id, the first one registered wins.
        return registeredAspects.stream()
                .filter(aspect -> aspect.getId().equals(id))
                .findFirst()
                .orElse(null);

    }

    @Nullable
    public Aspect getActiveAspect(Player player) {

        // Returns null when the metadata is absent or its value list is empty. An id with no
        // registered aspect also yields null through getAspectById.
        if(!player.hasMetadata("aspects.active-aspect"))
            return null;

        if(player.getMetadata("aspects.active-aspect").size() == 0)
            return null;

        String aspectId = player.getMetadata("aspects.active-aspect").get(0).asString();

        return getAspectById(aspectId);

    }

    public void setActiveAspect(Player player, Aspect aspect) {

        // The previous aspect is removed first, so on a swap listeners see a deselect event before
        // the select event. Setting the same aspect again also deselects it and then reselects it.
        removeActiveAspect(player);

        player.setMetadata("aspects.active-aspect", new FixedMetadataValue(mainInstance, aspect.getId()));

        mainInstance.getPluginManager().callEvent(new PlayerAspectSelectEvent(player, aspect));

    }

    public void removeActiveAspect(Player player) {

        Aspect aspect = getActiveAspect(player);

        if(aspect != null) {

            // Metadata is cleared before the deselect event fires, so handlers of that event get
            // null from getActiveAspect.
            player.removeMetadata("aspects.active-aspect", mainInstance);

            mainInstance.getPluginManager().callEvent(new PlayerAspectDeselectEvent(player, aspect));

        }

    }

    public AspectManager registerAspect(Aspect aspect) {

        registeredAspects.add(aspect);

        return this;

    }

    public boolean isValidAspectId(String aspectId) {

        return registeredAspects.stream()
                .anyMatch(aspect -> aspect.getId().equals(aspectId));

    }

    public Map<UUID, List<String>> getUnlockedAspects() {

        return unlockedAspects;

    }

    /**
     * Ids are appended without checking for duplicates, so unlocking an already unlocked aspect
     * stores its id a second time.
     */
    public void unlockAspect(Player player, Aspect aspect) {

        if(unlockedAspects.containsKey(player.getUniqueId())) {

            List<String> aspectList = unlockedAspects.get(player.getUniqueId());

            aspectList.add(aspect.getId());

        } else {

            // The singleton list is wrapped in an ArrayList because singletonList is immutable,
            // and the later add and remove calls would throw on it.
            unlockedAspects.put(player.getUniqueId(), new ArrayList<>(Collections.singletonList(aspect.getId())));

        }

        mainInstance.getConfigManager().updateUnlockedAspects(player);

    }

    /**
     * List.remove(Object) drops only the first occurrence of the id. Storage is updated even when
     * the player has no entry.
     */
    public void lockAspect(Player player, Aspect aspect) {

        if(unlockedAspects.containsKey(player.getUniqueId())) {

            List<String> aspectList = unlockedAspects.get(player.getUniqueId());

            aspectList.remove(aspect.getId());

        }

        mainInstance.getConfigManager().updateUnlockedAspects(player);

    }

    public List<String> getUnlockedPlayerAspects(Player player) {

        // A player with no entry gets a fresh empty list that is not stored in the map, so adding
        // to that list has no lasting effect.
        return unlockedAspects.getOrDefault(player.getUniqueId(), new ArrayList<>());

    }

    /**
     * Checks run in this order: lock, toggle-off, cooldown, then the current aspect's canSwap. An
     * aspect priced at 0 or less is never LOCKED. For example, an unlocked paid aspect, picked
     * while a different aspect is active, no cooldown running and canSwap true, gives SUCCESS.
     */
    public AspectSwitchStatus switchAspect(Player player, Aspect aspect) {

        AspectSwitchStatus status;

        if(aspect.getPrice() <= 0 || getUnlockedPlayerAspects(player).contains(aspect.getId())) {

            Aspect currentAspect = getActiveAspect(player);

            if(currentAspect != null) {

                // Choosing the aspect that is already active turns it off and skips the cooldown
                // check.
                if(aspect.getId().equals(currentAspect.getId())) {

                    removeActiveAspect(player);
                    status = AspectSwitchStatus.SUCCESS;

                } else {

                    if(!cooldownManager.hasCooldown(player.getUniqueId(), "AspectSwapCD")) {

                        if(currentAspect.canSwap(player)) {

                            setActiveAspect(player, aspect);
                            status = AspectSwitchStatus.SUCCESS;

                        } else {

                            status = AspectSwitchStatus.BLOCKED;

                        }

                    } else {

                        status = AspectSwitchStatus.COOLDOWN;

                    }

                }

            } else {

                if(!cooldownManager.hasCooldown(player.getUniqueId(), "AspectSwapCD")) {

                    setActiveAspect(player, aspect);
                    status = AspectSwitchStatus.SUCCESS;

                } else {

                    status = AspectSwitchStatus.COOLDOWN;

                }

            }

        } else {

            status = AspectSwitchStatus.LOCKED;

        }

        // Every SUCCESS starts a 30000 ms (30 s) swap cooldown, including turning an aspect off.
        if(status == AspectSwitchStatus.SUCCESS)
            cooldownManager.addCooldown(new Cooldown("AspectSwapCD", player.getUniqueId(), System.currentTimeMillis() + 30000L));

        return status;

    }

}
