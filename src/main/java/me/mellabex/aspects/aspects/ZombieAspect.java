/*
 * For a player with this aspect active, each heartbeat highlights villagers within 42 blocks
 * through per-player glow and red scoreboard team packets. The highlight is dropped when a
 * villager leaves that range or world, or becomes invalid. The same heartbeat sets the player
 * alight when they stand under open sky during the day. Damage the player deals rises as their own
 * health falls. A villager killed by their hit is replaced with a zombie villager of the same
 * profession and age, and a burning player ignites living targets within 1.6 blocks.
 * markedVillagers records, per player UUID, which villagers have been shown glowing to that
 * player. It is cleared on deselect, which also sends a team removal packet, and on quit.
 */
package me.mellabex.aspects.aspects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.utils.GlowUtils;
import me.mellabex.aspects.utils.Utils;
import me.mellabex.aspects.wrappers.WrapperPlayServerScoreboardTeam;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ZombieAspect extends Aspect {

    private final AspectManager aspectManager;
    /**
     * Keyed by player UUID; each list holds the villagers whose glow was sent to that player only,
     * and is created on the first villager marked for them.
     */
    private final HashMap<UUID, Collection<Villager>> markedVillagers;

    public ZombieAspect(final Aspects mainInstance) {
        // Same parent wiring as the other aspects: id string, encoded string and the event classes
        // handled below.
        super(mainInstance, "ZombieAspect", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTZmYzg1NGJiODRjZjRiNzY5NzI5Nzk3M2UwMmI3OWJjMTA2OTg0NjBiNTFhNjM5YzYwZTVlNDE3NzM0ZTExIn19fQ==",
                HeartbeatEvent.class,
                EntityDamageByEntityEvent.class,
                PlayerQuitEvent.class);

        this.markedVillagers = new HashMap<>();

        this.aspectManager = mainInstance.getAspectManager();
    }

    @Override
    public boolean canSwap(final Player player) {
        // Any player may swap away from this aspect at any time.
        return true;
    }

    @Override
    public void handle(final Event event) {
        // Dispatch by runtime type; each branch casts to the type it just tested.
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
        final Player player = event.getPlayer();

        // Remove glowing villagers and their team on aspect deselect.
        if(this.markedVillagers.containsKey(player.getUniqueId())) {
            // Glow-off packets go only to this player, matching the glow-on packets sent in
            // onHeartbeat.
            this.markedVillagers.get(player.getUniqueId()).forEach(villager -> GlowUtils.sendGlowPacket(player, villager, false));
            this.markedVillagers.remove(player.getUniqueId());

            // In the scoreboard team packet, mode 1 removes the team named "Aspects#ZA" from this
            // player's client; it is sent whenever the player has an entry, even an empty one.
            new WrapperPlayServerScoreboardTeam()
                    .setMode(1)
                    .setName("Aspects#ZA")
                    .sendPacket(player);
        }
    }

    private void onHeartbeat() {
        for(Player player : this.getMainInstance().getServer().getOnlinePlayers()) {
            final Aspect aspect = this.aspectManager.getActiveAspect(player);

            if(aspect != null && aspect.getId().equals(this.getId())) {
                // getNearbyEntities uses a box reaching 42 blocks each way, and the distance
                // filter trims it to a sphere. Example: a villager offset by (30, 0, 30) is inside
                // the box but about 42.4 blocks away, so it is excluded.
                final List<Villager> nearbyVillagers = player.getNearbyEntities(42.0, 42.0, 42.0)
                        .stream()
                        .filter(entity -> entity.getType() == EntityType.VILLAGER && player.getLocation().distance(entity.getLocation()) <= 42.0)
                        .map(entity -> (Villager) entity)
                        .collect(Collectors.toList());

                // Mark newly seen villagers.
                for(Villager villager : nearbyVillagers) {
                    // isMarked compares UUIDs, so a villager that is already glowing gets no
                    // repeated packets on later heartbeats.
                    if(!this.isMarked(player.getUniqueId(), villager.getUniqueId())) {
                        GlowUtils.sendGlowPacket(player, villager, true);

                        // Mode 0 creates the team when the player has no entry yet, and mode 3
                        // adds the villager to the existing team. This choice depends on the entry
                        // existing, which is why the map is updated only after the packet is sent.
                        new WrapperPlayServerScoreboardTeam()
                                .setMode(this.markedVillagers.containsKey(player.getUniqueId()) ? 3 : 0)
                                .setName("Aspects#ZA")
                                .setColor(ChatColor.RED)
                                .setPackOptionData(0)
                                .setPlayers(Collections.singletonList(villager.getUniqueId().toString()))
                                .sendPacket(player);

                        // Store villager in markedVillagers HashMap.
                        if(this.markedVillagers.containsKey(player.getUniqueId())) {
                            final Collection<Villager> currentlyMarkedVillagers = this.markedVillagers.get(player.getUniqueId());

                            currentlyMarkedVillagers.add(villager);
                        } else {
                            // The singleton list is copied into an ArrayList because later add and
                            // remove calls need a mutable collection.
                            this.markedVillagers.put(player.getUniqueId(), new ArrayList<>(Collections.singletonList(villager)));
                        }
                    }
                }

                // Check already marked villagers distances and remove glow if the marked villager is too far away, in another world or invalid.
                for(Map.Entry<UUID, Collection<Villager>> entry : this.markedVillagers.entrySet()) {
                    // All entries are walked, but only the current player's collection is pruned
                    // on their own heartbeat.
                    if(!entry.getKey().equals(player.getUniqueId())) {
                        continue;
                    }

                    final Collection<Villager> currentlyMarkedVillagers = entry.getValue();

                    final Iterator<Villager> villagerIterator = currentlyMarkedVillagers.iterator();
                    while(villagerIterator.hasNext()) {
                        final Villager villager = villagerIterator.next();

                        // Invalid villagers, such as dead or unloaded ones, are dropped from the
                        // list without a glow-off packet.
                        if(!villager.isValid()) {
                            villagerIterator.remove();
                            continue;
                        }

                        // The world is compared first because Location.distance throws when the
                        // two locations are in different worlds.
                        if(!player.getWorld().equals(villager.getWorld()) || player.getLocation().distance(villager.getLocation()) > 42.0) {
                            GlowUtils.sendGlowPacket(player, villager, false);

                            villagerIterator.remove();
                        }
                    }
                }

                // Sunlight burning applies only while the world time counts as DAY.
                if(player.getLocation().getWorld() != null && Utils.getCurrentWorldTime(player.getLocation().getWorld()) == Utils.WorldTime.DAY) {
                    // Burn player if its in direct sunlight.
                    if(player.getLocation().getBlock().getLightFromSky() == 15) {
                        // A sky light of 15 means open sky above the block; 30 ticks is 1.5 s,
                        // refreshed on each heartbeat while the player stays in the sun.
                        player.setFireTicks(30);
                    }
                }
            }
        }
    }

    private boolean isMarked(final UUID playerUUID, final UUID villagerUUID) {
        // True only when the player has an entry and it contains a villager with the same UUID.
        return this.markedVillagers.containsKey(playerUUID) && this.markedVillagers
                .get(playerUUID)
                .stream()
                .anyMatch(villager -> villager.getUniqueId().equals(villagerUUID));
    }

    private void removeMarkedVillager(final UUID playerUUID, final UUID villagerUUID) {
        // Matches by UUID and does nothing if the player has no entry.
        if(this.markedVillagers.containsKey(playerUUID)) {
            this.markedVillagers.get(playerUUID).removeIf(villager -> villager.getUniqueId().equals(villagerUUID));
        }
    }

    private void onEntityDamageByEntity(final EntityDamageByEntityEvent event) {
        if(event.getDamager() instanceof Player) {
            final Player player = (Player) event.getDamager();
            final Entity entity = event.getEntity();
            final Aspect aspect = this.aspectManager.getActiveAspect(player);

            if(aspect != null && aspect.getId().equals(this.getId())) {
                final AttributeInstance maxHealthAttribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);

                if(maxHealthAttribute != null) {
                    // Example: 5 of 20 health gives 0.25, so the multiplier is 1.0 + 0.75 = 1.75;
                    // at full health it is 1.0, and the hit is unchanged.
                    final double currentHealthPercentage = player.getHealth() / maxHealthAttribute.getValue();
                    final double damageIncrease = 1.0 + (1.0 - currentHealthPercentage);

                    // The boost is applied before the kill check, so getFinalDamage below already
                    // includes it.
                    event.setDamage(event.getDamage() * damageIncrease);
                }

                if(entity instanceof Villager) {
                    final Villager villager = (Villager) entity;

                    // Convert dead villagers into zombie villagers.
                    if(event.getFinalDamage() >= villager.getHealth()) {
                        villager.remove();

                        // Remove glowing villagers effect.
                        if(this.isMarked(player.getUniqueId(), villager.getUniqueId())) {
                            // The glow is cleared and the villager forgotten before the
                            // replacement spawns, so no packet refers to the removed entity
                            // afterwards.
                            GlowUtils.sendGlowPacket(player, villager, false);

                            this.removeMarkedVillager(player.getUniqueId(), villager.getUniqueId());
                        }

                        // The zombie villager spawns where the villager stood and inherits its
                        // profession, and is a baby if the villager was not an adult.
                        final ZombieVillager zombieVillager = (ZombieVillager) villager.getWorld().spawnEntity(villager.getLocation(), EntityType.ZOMBIE_VILLAGER);

                        zombieVillager.setVillagerProfession(villager.getProfession());
                        zombieVillager.setBaby(!villager.isAdult());
                    }
                }

                if(entity instanceof LivingEntity) {
                    // Ignite entity near the player while its burning.
                    if(player.getFireTicks() > 0 && player.getLocation().distance(entity.getLocation()) <= 1.6) {
                        entity.setFireTicks(60);
                    }
                }
            }
        }
    }

    /**
     * Only the mapping is dropped; no glow-off or team packets are sent to the departing player.
     */
    private void onPlayerQuit(final PlayerQuitEvent event) {
        // Forget marked villagers on player quit.
        this.markedVillagers.remove(event.getPlayer().getUniqueId());
    }

}
