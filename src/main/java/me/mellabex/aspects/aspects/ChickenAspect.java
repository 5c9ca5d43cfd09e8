/*
 * Gives players with this aspect permanent slow falling and, once a minute, drops a glowing egg at
 * their feet that grants a random buff when picked up. The heartbeat handler spawns eggs and
 * records each one in eggItems along with a timestamp; the pickup handler reads that timestamp to
 * decide who may take the egg. Despawn events and dead-item sweeps drop entries from the same map.
 * The select and deselect handlers add and remove the slow falling effect.
 */
package me.mellabex.aspects.aspects;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.cooldown.Cooldown;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.events.PlayerAspectSelectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.CooldownManager;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ChickenAspect extends Aspect {

    private final AspectManager aspectManager;
    private final CooldownManager cooldownManager;

    /**
     * Maps each live aspect egg to the epoch-millisecond time after which any player may pick it
     * up; before then only the owner stored in the egg's metadata can.
     */
    private final HashMap<Item, Long> eggItems = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    public ChickenAspect(Aspects mainInstance) {
        // Registers under the id "ChickenAspect" and subscribes to heartbeat, item pickup and item
        // despawn events, which handle() then dispatches.
        super(mainInstance, "ChickenAspect", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTYzODQ2OWE1OTljZWVmNzIwNzUzNzYwMzI0OGE5YWIxMWZmNTkxZmQzNzhiZWE0NzM1YjM0NmE3ZmFlODkzIn19fQ==",
                HeartbeatEvent.class, EntityPickupItemEvent.class, ItemDespawnEvent.class);

        this.aspectManager = mainInstance.getAspectManager();

        this.cooldownManager = mainInstance.getCooldownManager();
    }

    @Override
    public boolean canSwap(Player player) {
        // Swapping away is never blocked, because this aspect keeps no state that would be lost.
        return true;
    }

    @Override
    public void handle(Event event) {
        if (event instanceof PlayerAspectSelectEvent)
            onPlayerAspectSelect((PlayerAspectSelectEvent) event);
        else if (event instanceof PlayerAspectDeselectEvent)
            onPlayerAspectDeselect((PlayerAspectDeselectEvent) event);
        else if (event instanceof HeartbeatEvent)
            onHeartbeat();
        else if (event instanceof EntityPickupItemEvent)
            onEntityPickupItem((EntityPickupItemEvent) event);
        else if (event instanceof ItemDespawnEvent)
            onItemDespawn((ItemDespawnEvent) event);
    }

    private void onPlayerAspectSelect(PlayerAspectSelectEvent event) {
        Player player = event.getPlayer();

        // The duration is Integer.MAX_VALUE, so the effect lasts until deselect removes it; the
        // final true forces it to replace any slow falling the player already has.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, Integer.MAX_VALUE, 0, false, false), true);
    }

    private void onPlayerAspectDeselect(PlayerAspectDeselectEvent event) {
        Player player = event.getPlayer();

        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
    }

    private void onHeartbeat() {
        for (Player player : getMainInstance().getServer().getOnlinePlayers()) {
            Aspect aspect = this.aspectManager.getActiveAspect(player);

            if (aspect == null)
                continue;

            // Only players whose active aspect has this id get eggs; the cooldown below keeps it
            // to one egg per player per 60 seconds.
            if (!aspect.getId().equals(this.getId()))
                continue;

            if (!this.cooldownManager.hasCooldown(player.getUniqueId(), "ChickenAspect-DropEggCD")) {
                this.cooldownManager.addCooldown(new Cooldown("ChickenAspect-DropEggCD", player.getUniqueId(),
                        System.currentTimeMillis() + (60 * 1000)));

                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_CHICKEN_EGG, 1.0f, 1.0f);

                Item egg = player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.EGG));

                // The owner's UUID is stored as a string so the pickup handler can tell who has
                // the first claim to the egg.
                egg.setMetadata("Aspects#ChickenAspect#Owner", new FixedMetadataValue(this.getMainInstance(), player.getUniqueId().toString()));

                egg.setCustomName("§e§lCHICKEN BUFF");

                egg.setCustomNameVisible(true);

                egg.setGlowing(true);

                // 20 ticks is one second before anyone can pick the egg up.
                egg.setPickupDelay(20);

                egg.setTicksLived(5400); // shortens the time until the egg despawns

                // The 5 s window gives the owner priority: an egg dropped at t=0 is owner-only
                // until t=5000 ms, then open to anyone.
                this.eggItems.put(egg, System.currentTimeMillis() + 5 * 1000);
            }
        }

        // Removing dead items first keeps the particle loop below from touching removed entities.
        this.eggItems.keySet().removeIf(Item::isDead);

        for (Item egg : this.eggItems.keySet()) {
            if (!egg.isValid())
                continue;

            egg.getWorld().spawnParticle(
                    Particle.REDSTONE, egg.getLocation().clone().add(0, 0.4, 0), 10, 0.2, 0.2, 0.2, new Particle.DustOptions(Color.ORANGE, 1)
            );
        }
    }

    @SuppressWarnings("deprecation")
    private void onEntityPickupItem(EntityPickupItemEvent event) {
        // Matching is by entity UUID rather than by map key, so an Item instance that differs from
        // the stored one still counts as an aspect egg.
        boolean isAspectEgg = this.eggItems.keySet().stream().anyMatch(item -> item.getUniqueId().equals(event.getItem().getUniqueId()));

        if (!isAspectEgg)
            return;

        // Every aspect-egg pickup is cancelled, so the egg never enters an inventory, and
        // non-player entities can never take it; for a player, the egg is removed and replaced by
        // an effect.
        event.setCancelled(true);

        if (event.getEntity() instanceof Player) {
            Player player = ((Player) event.getEntity());
            Item item = event.getItem();

            // The get() cannot fail here because the anyMatch above has just found a matching
            // entry.
            long publicPickupTimestamp = this.eggItems.entrySet().stream().filter(entry -> entry.getKey().getUniqueId().equals(item.getUniqueId())).findFirst().get().getValue();

            // Inside the owner window, any missing or mismatched owner metadata leaves the egg on
            // the ground for the owner.
            if (System.currentTimeMillis() < publicPickupTimestamp) {
                if (!item.hasMetadata("Aspects#ChickenAspect#Owner"))
                    return;

                if(item.getMetadata("Aspects#ChickenAspect#Owner").size() == 0)
                    return;

                UUID ownerUUID = UUID.fromString(item.getMetadata("Aspects#ChickenAspect#Owner").get(0).asString());

                if (!player.getUniqueId().equals(ownerUUID))
                    return;
            }

            this.eggItems.keySet().removeIf(egg -> egg.getUniqueId().equals(item.getUniqueId()));

            event.getItem().remove();

            applyEggEffects(player);
        }
    }

    private void applyEggEffects(Player player) {
        // nextDouble is in [0,1), so the three branches come out at about 20%, 20% and 60%.
        double value = this.random.nextDouble();

        if (value <= 0.2) {
            player.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_HURT, 1.0f, 1.0f);

            // Resistance II and Slowness I, each for 8*20 = 160 ticks (8 s); amplifier 1 means
            // level II.
            player.addPotionEffects(Arrays.asList(
                    new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 8 * 20, 1, false, false),
                    new PotionEffect(PotionEffectType.SLOW, 8 * 20, 0, false, false)
            ));
        } else if (value <= 0.4) {
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 2.0f);

            // Regeneration II for 160 ticks (8 s).
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 8 * 20, 1, false, false));
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_CHICKEN_HURT, 1.0f, 1.0f);

            player.addPotionEffects(Arrays.asList(
                    new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20 * 20, 0, false, false),
                    new PotionEffect(PotionEffectType.SPEED, 20 * 20, 1, false, false)
            ));
        }
    }

    private void onItemDespawn(ItemDespawnEvent event) {
        // Keeps eggItems from holding eggs that despawned before anyone picked them up.
        this.eggItems.remove(event.getEntity());
    }

}
