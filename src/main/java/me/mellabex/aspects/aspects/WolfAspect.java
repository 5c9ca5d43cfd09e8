/*
 * Gives a player with this aspect active a night-time bonus to the damage they deal, scaled by the
 * moon phase, and summons three tamed wolves when they are in player-versus-player combat and
 * their two-minute pack cooldown has run out. Player-on-player hits refresh a five-second combat
 * cooldown for each participant with this aspect. The periodic heartbeat reads that cooldown to
 * decide whether to spawn wolves. Spawned wolves carry owner UUID metadata and are stored in the
 * entity manager with an expiry timestamp. On aspect deselect or quit, the stored entities are
 * scanned and that owner's wolves are removed from both the world and the store. Every event
 * enters through handle, which dispatches on its runtime type.
 */
package me.mellabex.aspects.aspects;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.cooldown.Cooldown;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.CooldownManager;
import me.mellabex.aspects.managers.EntityManager;
import me.mellabex.aspects.utils.Utils;

import org.bukkit.DyeColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WolfAspect extends Aspect {

    /**
     * Managers are fetched once in the constructor; the cooldown and entity managers hold the
     * timed state that later events read back.
     */
    private final AspectManager aspectManager;
    private final CooldownManager cooldownManager;
    private final EntityManager entityManager;

    public WolfAspect(final Aspects mainInstance) {
        // Passes the id string, an encoded string and the event classes to the parent; the
        // handlers compare a player's active aspect id against this aspect's id.
        super(mainInstance, "WolfAspect", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjlkMWQzMTEzZWM0M2FjMjk2MWRkNTlmMjgxNzVmYjQ3MTg4NzNjNmM0NDhkZmNhODcyMjMxN2Q2NyJ9fX0=",
                HeartbeatEvent.class,
                EntityDamageByEntityEvent.class,
                PlayerQuitEvent.class);

        this.aspectManager = mainInstance.getAspectManager();
        this.cooldownManager = mainInstance.getCooldownManager();
        this.entityManager = mainInstance.getEntityManager();

    }

    @Override
    public boolean canSwap(final Player player) {
        // Swapping away from this aspect is allowed for every player, with no condition.
        return true;
    }

    @Override
    public void handle(final Event event) {
        // Each branch casts to the type it just tested; PlayerAspectDeselectEvent is tested first
        // even though it is not among the classes passed to the parent.
        if(event instanceof PlayerAspectDeselectEvent) {
            this.onPlayerAspectDeselect((PlayerAspectDeselectEvent) event);
        } else if(event instanceof HeartbeatEvent) {
            this.onHeartbeat();
        } else if(event instanceof EntityDamageByEntityEvent) {
            this.onEntityDamageByEntity((EntityDamageByEntityEvent) event);
        } else if(event instanceof PlayerQuitEvent) {
            this.onPlayerQuit((PlayerQuitEvent) event);
        }
    }

    private void onPlayerAspectDeselect(final PlayerAspectDeselectEvent event) {
        // Remove all player wolfs on aspect deselect.
        this.removeStoredPlayerWolfs(event.getPlayer());
    }

    /**
     * Only entities tagged with owner metadata that has at least one value are considered, so
     * stored entities without the tag are skipped and kept.
     */
    private void removeStoredPlayerWolfs(final Player player) {
        // Removal goes through the iterator so the map can shrink while it is walked, without a
        // ConcurrentModificationException.
        final Iterator<Map.Entry<Entity, Long>> storedEntityIterator = this.entityManager.getStoredEntities().entrySet().iterator();

        while(storedEntityIterator.hasNext()) {
            final Map.Entry<Entity, Long> entry = storedEntityIterator.next();

            if(entry.getKey().hasMetadata("WolfAspect#Owner") && entry.getKey().getMetadata("WolfAspect#Owner").size() > 0) {
                // The first metadata value is the UUID string written in onHeartbeat when the wolf
                // was spawned.
                final UUID ownerUUID = UUID.fromString(entry.getKey().getMetadata("WolfAspect#Owner").get(0).asString());

                if(player.getUniqueId().equals(ownerUUID)) {
                    // Target the right player and remove its wolfs.
                    entry.getKey().remove();

                    // Dropping the entry as well keeps the store from holding an entity that is
                    // already gone from the world.
                    storedEntityIterator.remove();
                }
            }
        }
    }

    private void onHeartbeat() {
        for(Player player : this.getMainInstance().getServer().getOnlinePlayers()) {
            final Aspect aspect = this.aspectManager.getActiveAspect(player);

            if(aspect != null && aspect.getId().equals(this.getId())) {
                // Spawn wolfpack.
                if(this.cooldownManager.hasCooldown(player.getUniqueId(), "WolfAspect-InPvPCombat") && !this.cooldownManager.hasCooldown(player.getUniqueId(), "WolfAspect-WolfpackCD")) {
                    // The pack spawns only when the combat cooldown is present (a player-on-player
                    // hit within the last 5000 ms) and no pack spawned in the last 120000 ms,
                    // which is 2 minutes. The new cooldown is set before spawning, so the next
                    // heartbeat cannot spawn a second pack.
                    this.cooldownManager.addCooldown(new Cooldown("WolfAspect-WolfpackCD", player.getUniqueId(), System.currentTimeMillis() + 120000));

                    // Three wolves per trigger, all spawned at the player's current location.
                    for(int i = 0; i < 3; i++) {
                        final Wolf wolf = (Wolf) player.getWorld().spawnEntity(player.getLocation(), EntityType.WOLF);

                        wolf.setTamed(true);
                        wolf.setOwner(player);
                        wolf.setCanPickupItems(false);
                        wolf.setCollarColor(DyeColor.LIGHT_GRAY);
                        // Integer.MAX_VALUE ticks makes the effects effectively permanent;
                        // amplifier 0 is level I, and both false flags mean non-ambient with no
                        // particles.
                        wolf.addPotionEffects(Arrays.asList(
                                new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 0, false, false),
                                new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 0, false, false)
                        ));

                        // This owner tag is what removeStoredPlayerWolfs matches against the
                        // leaving or deselecting player.
                        wolf.setMetadata("WolfAspect#Owner", new FixedMetadataValue(this.getMainInstance(), player.getUniqueId().toString()));

                        // Wolves target the player who last damaged the summoner; if the last
                        // damage came from a non-player or a non-entity source, they get no
                        // explicit target.
                        if(player.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
                            final EntityDamageByEntityEvent damageEvent = (EntityDamageByEntityEvent) player.getLastDamageCause();

                            if(damageEvent.getDamager() instanceof Player) {
                                wolf.setTarget((Player) damageEvent.getDamager());
                            }
                        }

                        // The wolf is stored with a timestamp 30000 ms (30 s) ahead.
                        this.entityManager.storeEntity(wolf, System.currentTimeMillis() + 30000);
                    }

                }
            }
        }
    }

    private void onEntityDamageByEntity(final EntityDamageByEntityEvent event) {

        if(event.getDamager() instanceof Player) {
            final Player damagerPlayer = (Player) event.getDamager();
            final Aspect aspect = this.aspectManager.getActiveAspect(damagerPlayer);

            if(aspect != null && aspect.getId().equals(this.getId())) {
                // Starting at 1.0 means daytime, or any phase not listed in the switch, leaves
                // damage unchanged. Example: at night under a full moon the multiplier is 1.0 +
                // 1.3 = 2.3, so a 6-damage hit becomes 13.8.
                double damageMultiplier = 1.0;
                final Utils.WorldTime worldTime = Utils.getCurrentWorldTime(damagerPlayer.getWorld());

                if(worldTime == Utils.WorldTime.NIGHT) {
                    final Utils.MoonPhase moonPhase = Utils.getCurrentMoonPhase(damagerPlayer.getWorld());

                    switch (moonPhase) {

                        case WAXING_CRESCENT:
                        case WANING_CRESCENT:
                            damageMultiplier += 0.2;
                            break;
                        case WAXING_HALF:
                        case WANING_HALF:
                            damageMultiplier += 0.4;
                            break;
                        case WAXING_GIBBOUS:
                        case WANING_GIBBOUS:
                            damageMultiplier += 0.7;
                            break;
                        case FULL_MOON:
                            damageMultiplier += 1.3;
                            break;
                    }

                    event.setDamage(event.getDamage() * damageMultiplier);
                }
            }
        }

        // Both sides must be players, so hits from wolves or projectiles do not count as PvP
        // combat.
        if(event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            // Update the combat cooldown of players fighting in pvp.
            for(Player player : Arrays.asList((Player) event.getEntity(), (Player) event.getDamager())) {
                final Aspect aspect = this.aspectManager.getActiveAspect(player);

                if(aspect != null && aspect.getId().equals(this.getId())) {
                    // Each hit pushes the combat cooldown 5000 ms ahead of now, so it stays active
                    // while a fight continues and lapses 5 s after the last hit.
                    this.cooldownManager.updateCooldown(player.getUniqueId(), "WolfAspect-InPvPCombat", System.currentTimeMillis() + 5000);
                }
            }
        }

    }

    private void onPlayerQuit(final PlayerQuitEvent event) {
        // Remove all player wolfs on player quit.
        this.removeStoredPlayerWolfs(event.getPlayer());
    }

}
