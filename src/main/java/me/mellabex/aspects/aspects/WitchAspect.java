/*
 * Manages a tame black cat for each player with this aspect and changes how that player takes
 * potion effects, magic damage and healing. Selecting the aspect spawns the cat and registers it
 * with the EntityManager; the cat's owner is stored as a metadata UUID string, which the damage,
 * death and removal code all read. When the cat dies it is removed, its owner goes into
 * awaitingRespawn, and a 120 s cooldown starts; the heartbeat respawns the cat once that cooldown
 * ends and also throws an instant-health potion when the player drops below half health. While the
 * cat is near, mobs the player kills may drop their loot a second time.
 */
package me.mellabex.aspects.aspects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.cooldown.Cooldown;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.events.PlayerAspectSelectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.CooldownManager;
import me.mellabex.aspects.managers.EntityManager;
import me.mellabex.aspects.utils.Constants;
import me.mellabex.aspects.utils.ItemBuilder;
import me.mellabex.aspects.utils.ReflectionUtils;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.Lootable;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WitchAspect extends Aspect {

    private final AspectManager aspectManager;
    private final CooldownManager cooldownManager;
    private final EntityManager entityManager;

    /**
     * UUIDs of players whose cat died and who are waiting for a new one; the heartbeat drains it
     * and deselect clears the player's entry.
     */
    private final List<UUID> awaitingRespawn = new ArrayList<>();

    private final Random random = new Random();

    public WitchAspect(Aspects mainInstance) {
        // Registers under the id "WitchAspect" and subscribes to heartbeat, entity damage, death,
        // potion effect and health regain events.
        super(mainInstance, "WitchAspect", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjBlMTNkMTg0NzRmYzk0ZWQ1NWFlYjcwNjk1NjZlNDY4N2Q3NzNkYWMxNmY0YzNmODcyMmZjOTViZjlmMmRmYSJ9fX0=",
                HeartbeatEvent.class, EntityDamageByEntityEvent.class, EntityDeathEvent.class, EntityPotionEffectEvent.class, EntityRegainHealthEvent.class);

        this.aspectManager = mainInstance.getAspectManager();

        this.cooldownManager = mainInstance.getCooldownManager();

        this.entityManager = mainInstance.getEntityManager();
    }

    @Override
    public boolean canSwap(Player player) {
        boolean canSwap = true;

        // A player cannot swap away while the cat respawn cooldown is running, that is, for up to
        // 120 s after their cat dies.
        if (this.cooldownManager.hasCooldown(player.getUniqueId(), "WitchAspect-CatRespawnCD"))
            canSwap = false;

        return canSwap;
    }

    @Override
    public void handle(Event event) {
        if (event instanceof PlayerAspectSelectEvent)
            onPlayerAspectSelect((PlayerAspectSelectEvent) event);
        else if (event instanceof PlayerAspectDeselectEvent)
            onPlayerAspectDeselect((PlayerAspectDeselectEvent) event);
        else if (event instanceof HeartbeatEvent)
            onHeartbeat();
        else if (event instanceof EntityDamageByEntityEvent)
            onEntityDamageByEntityEvent((EntityDamageByEntityEvent) event);
        else if (event instanceof EntityDeathEvent)
            onEntityDeathEvent((EntityDeathEvent) event);
        else if (event instanceof EntityPotionEffectEvent)
            onEntityPotionEffectEvent((EntityPotionEffectEvent) event);
        else if (event instanceof EntityRegainHealthEvent)
            onEntityRegainHealthEvent((EntityRegainHealthEvent) event);
    }

    private void onPlayerAspectSelect(PlayerAspectSelectEvent event) {
        spawnCat(event.getPlayer());
    }

    private void onPlayerAspectDeselect(PlayerAspectDeselectEvent event) {
        Player player = event.getPlayer();

        this.awaitingRespawn.remove(player.getUniqueId());

        // Removes every cat in the stored entities whose owner metadata matches this player.
        removeCat(player.getUniqueId());
    }

    private void onHeartbeat() {
        // Players to drop are collected first and removed after the loop, so awaitingRespawn is
        // never changed while it is being iterated.
        List<UUID> toRemove = new ArrayList<>();

        for (UUID playerUUID : this.awaitingRespawn) {
            if (!this.cooldownManager.hasCooldown(playerUUID, "WitchAspect-CatRespawnCD")) {
                Player player = this.getMainInstance().getServer().getPlayer(playerUUID);

                // Offline players stay in the list and get their cat as soon as they are online
                // once the cooldown has ended.
                if (player != null) {
                    spawnCat(player);

                    toRemove.add(playerUUID);
                }
            }
        }

        this.awaitingRespawn.removeAll(toRemove);

        for (Player player : getMainInstance().getServer().getOnlinePlayers()) {
            Aspect aspect = this.aspectManager.getActiveAspect(player);

            if (aspect == null)
                continue;

            if (!aspect.getId().equals(this.getId()))
                continue;

            // requireNonNull throws if the player has no max-health attribute instead of letting a
            // null slip through.
            double maxHealth = Objects.requireNonNull(player.getAttribute(Attribute.GENERIC_MAX_HEALTH)).getValue();

            // With the default 20.0 max health, this fires below 10.0 health (five hearts); the 60
            // s cooldown then allows at most one potion a minute.
            if (player.getHealth() < (maxHealth * 0.5)) {
                if (!this.cooldownManager.hasCooldown(player.getUniqueId(), "WitchAspect-HealPotionCD")) {
                    this.cooldownManager.addCooldown(new Cooldown("WitchAspect-HealPotionCD", player.getUniqueId(),
                            System.currentTimeMillis() + (60 * 1000)));

                    // The splash potion is spawned at the player's own location so it breaks on
                    // them at once; the item set next gives it an instant-health effect at
                    // amplifier 0.
                    ThrownPotion thrownPotion = (ThrownPotion) player.getWorld().spawnEntity(player.getLocation(), EntityType.SPLASH_POTION);

                    thrownPotion.setItem(new ItemBuilder(Material.SPLASH_POTION)
                            .addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 0, 0)).build());
                }
            }
        }
    }

    private void onEntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();

        // isAspectCat has already checked that the owner metadata list is non-empty, so the get(0)
        // below is in range.
        if (isAspectCat(entity)) {
            UUID ownerUUID = UUID.fromString(entity.getMetadata("WitchAspect#Owner").get(0).asString());

            // Hits from the owner, either directly or through a projectile they shot, are
            // cancelled so they cannot hurt their own cat; other attackers still can.
            if (event.getDamager() instanceof Player) {
                Player damager = ((Player) event.getDamager());

                if (damager.getUniqueId().equals(ownerUUID))
                    event.setCancelled(true);
            } else if (event.getDamager() instanceof Projectile) {
                Projectile projectile = ((Projectile) event.getDamager());

                if (projectile.getShooter() instanceof Player) {
                    Player shooter = ((Player) projectile.getShooter());

                    if (shooter.getUniqueId().equals(ownerUUID))
                        event.setCancelled(true);
                }
            }
        }

        // Magic damage to a player with this aspect is cut to 70%, so 10.0 becomes 7.0.
        if (entity instanceof Player && event.getCause() == EntityDamageEvent.DamageCause.MAGIC) {
            Player player = ((Player) entity);

            Aspect aspect = this.aspectManager.getActiveAspect(player);

            if (aspect != null) {
                if (!aspect.getId().equals(this.getId()))
                    return;

                event.setDamage(event.getDamage() * 0.7);
            }
        }
    }

    private void onEntityDeathEvent(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();

        Player killer = event.getEntity().getKiller();

        if (killer != null) {
            if (entity instanceof Lootable) {
                Aspect aspect = this.aspectManager.getActiveAspect(killer);

                if (aspect != null && aspect.getId().equals(this.getId())) {
                    // Finds this killer's cat by matching the owner metadata of the entities in
                    // the EntityManager, taking the first match.
                    Entity catEntity = this.entityManager.getStoredEntities().keySet().stream().filter(storedEntity ->
                                    storedEntity.hasMetadata("WitchAspect#Owner") && storedEntity.getMetadata("WitchAspect#Owner").size() > 0
                                            && killer.getUniqueId().toString().equals(storedEntity.getMetadata("WitchAspect#Owner").get(0).asString()))
                            .findFirst().orElse(null);

                    // The bonus only applies when the cat is in the killer's world and within 42
                    // blocks; distance() between different worlds would throw, so the world check
                    // comes first.
                    if (catEntity != null && catEntity.getWorld().equals(killer.getWorld())
                            && catEntity.getLocation().distance(killer.getLocation()) <= 42.0) {
                        // A 25% chance to roll the mob's loot table again; the normal drops happen
                        // regardless.
                        if (this.random.nextDouble() <= 0.25) {
                            Lootable lootable = (Lootable) entity;

                            LootTable lootTable = lootable.getLootTable();

                            if (lootTable != null) {
                                // Luck starts at 1 and each level of the Luck effect adds one:
                                // Luck II (amplifier 1) gives 1 + 2 = 3.
                                int luck = 1;

                                PotionEffect potionEffect = killer.getPotionEffect(PotionEffectType.LUCK);

                                if (potionEffect != null)
                                    luck += potionEffect.getAmplifier() + 1;

                                int lootingModifier = 0;

                                EntityEquipment entityEquipment = killer.getEquipment();

                                if (entityEquipment != null) {
                                    // The looting modifier is the Looting enchant level on the
                                    // main-hand item, or 0 if there is no such item or enchant.
                                    if (entityEquipment.getItemInMainHand().getType() != Material.AIR) {
                                        ItemStack itemInMainHand = entityEquipment.getItemInMainHand();

                                        if (itemInMainHand.hasItemMeta()) {
                                            ItemMeta itemMeta = itemInMainHand.getItemMeta();

                                            if (itemMeta != null && itemMeta.hasEnchants() && itemMeta.hasEnchant(Enchantment.LOOT_BONUS_MOBS))
                                                lootingModifier = itemMeta.getEnchantLevel(Enchantment.LOOT_BONUS_MOBS);
                                        }
                                    }
                                }

                                // The particle is sent only to the killer, so other players do not
                                // see which kill triggered the bonus.
                                killer.spawnParticle(Particle.SPELL_WITCH, entity.getLocation().add(0, 1, 0), 8);

                                // Each stack from the extra loot roll is dropped at the dead mob's
                                // location, on top of the normal drops.
                                lootTable.populateLoot(
                                                this.random,
                                                new LootContext.Builder(entity.getLocation()).killer(killer)
                                                        .lootedEntity(entity)
                                                        .lootingModifier(lootingModifier)
                                                        .luck(luck)
                                                        .build())
                                        .forEach(itemStack -> entity.getWorld()
                                                .dropItemNaturally(entity.getLocation(), itemStack));
                            }
                        }
                    }
                }
            }
        }

        if (isAspectCat(entity)) {
            // The cat leaves no items or experience, so players cannot farm it for drops.
            event.getDrops().clear();

            event.setDroppedExp(0);

            UUID ownerUUID = UUID.fromString(entity.getMetadata("WitchAspect#Owner").get(0).asString());

            removeCat(ownerUUID);

            // Queues the owner for a respawn; the heartbeat spawns the new cat once the 120 s
            // cooldown below has run out.
            this.awaitingRespawn.add(ownerUUID);

            this.cooldownManager.addCooldown(new Cooldown("WitchAspect-CatRespawnCD", ownerUUID,
                    System.currentTimeMillis() + (120 * 1000)));
        }
    }

    private void onEntityPotionEffectEvent(EntityPotionEffectEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = ((Player) event.getEntity());

            Aspect aspect = this.aspectManager.getActiveAspect(player);

            if (aspect != null) {
                if (!aspect.getId().equals(this.getId()))
                    return;

                // Only newly added effects are adjusted; changes, removals and clears pass through
                // unchanged.
                if (event.getAction() != EntityPotionEffectEvent.Action.ADDED)
                    return;

                // The replacement effect added below comes from this plugin, so skipping PLUGIN
                // causes stops it from being scaled again in an endless loop; this also leaves
                // effects added by other plugins unscaled.
                if (event.getCause() == EntityPotionEffectEvent.Cause.PLUGIN)
                    return;

                PotionEffect newEffect = event.getNewEffect();

                if (newEffect != null) {
                    boolean valid = false;

                    double multiplier = 1.0;

                    // Positive effects last 30% longer and negative ones 30% shorter: a 600-tick
                    // effect becomes 780 or 420 ticks. Effects in neither list are left alone.
                    if (Constants.positiveEffects.contains(newEffect.getType())) {
                        multiplier = 1.3;
                        valid = true;
                    } else if (Constants.negativeEffects.contains(newEffect.getType())) {
                        multiplier = 0.7;
                        valid = true;
                    }

                    if (valid) {
                        // The original effect is cancelled and re-added with the scaled duration,
                        // keeping its amplifier, ambient, particle and icon flags.
                        event.setCancelled(true);

                        player.addPotionEffect(new PotionEffect(newEffect.getType(), (int) Math.round(newEffect.getDuration() * multiplier),
                                newEffect.getAmplifier(), newEffect.isAmbient(), newEffect.hasParticles(), newEffect.hasIcon()));
                    }
                }
            }
        }
    }

    private void onEntityRegainHealthEvent(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player && event.getRegainReason() == EntityRegainHealthEvent.RegainReason.MAGIC) {
            Player player = ((Player) event.getEntity());

            Aspect aspect = this.aspectManager.getActiveAspect(player);

            if (aspect != null) {
                if (!aspect.getId().equals(this.getId()))
                    return;

                // Magic healing is raised by 30%, so 4.0 becomes 5.2.
                event.setAmount(event.getAmount() * 1.3);
            }
        }
    }

    private void spawnCat(Player player) {
        // Version ids of 240 and above have a separate Cat entity; below that, the cat is an
        // Ocelot with the black cat type.
        if (ReflectionUtils.getVersionId() >= 240) {
            Cat cat = (Cat) player.getWorld().spawnEntity(player.getLocation(), EntityType.CAT);

            cat.setCanPickupItems(false);

            cat.setCatType(Cat.Type.ALL_BLACK);

            cat.setMetadata("WitchAspect#Owner", new FixedMetadataValue(this.getMainInstance(), player.getUniqueId().toString()));

            cat.setTamed(true);

            cat.setOwner(player);

            cat.setCustomName(this.getMainInstance().getConfigManager().getCachedLangString("aspect-WitchAspect-cat-name"));

            cat.setCustomNameVisible(true);

            // Long.MAX_VALUE is passed as the entity's stored value in the EntityManager map.
            this.entityManager.storeEntity(cat, Long.MAX_VALUE);
        } else {
            Ocelot ocelot = (Ocelot) player.getWorld().spawnEntity(player.getLocation(), EntityType.OCELOT);

            ocelot.setCanPickupItems(false);

            ocelot.setCatType(Ocelot.Type.BLACK_CAT);

            ocelot.setMetadata("WitchAspect#Owner", new FixedMetadataValue(this.getMainInstance(), player.getUniqueId().toString()));

            ocelot.setCustomName(this.getMainInstance().getConfigManager().getCachedLangString("aspect-WitchAspect-cat-name"));

            ocelot.setCustomNameVisible(true);

            Tameable tameable = ((Tameable) ocelot);

            tameable.setTamed(true);

            tameable.setOwner(player);

            this.entityManager.storeEntity(ocelot, Long.MAX_VALUE);
        }
    }

    private void removeCat(UUID playerUUID) {
        // An explicit iterator is used so that matching entries can be removed from the
        // stored-entity map while walking it, which a for-each loop would not allow.
        Iterator<Map.Entry<Entity, Long>> storedEntityIterator = this.entityManager.getStoredEntities().entrySet().iterator();

        while (storedEntityIterator.hasNext()) {
            Map.Entry<Entity, Long> entry = storedEntityIterator.next();

            if (entry.getKey().hasMetadata("WitchAspect#Owner") && entry.getKey().getMetadata("WitchAspect#Owner").size() > 0) {
                UUID ownerUUID = UUID.fromString(entry.getKey().getMetadata("WitchAspect#Owner").get(0).asString());

                if (playerUUID.equals(ownerUUID)) {
                    // The entity is removed from the world as well as from the map, so no orphaned
                    // cat is left behind.
                    entry.getKey().remove();

                    storedEntityIterator.remove();
                }
            }
        }
    }

    private boolean isAspectCat(Entity entity) {
        if (ReflectionUtils.getVersionId() >= 240) {
            if (entity.getType() != EntityType.CAT)
                return false;
        } else {
            if (entity.getType() != EntityType.OCELOT)
                return false;
        }

        // Both the version-specific type and non-empty owner metadata must match, which is what
        // lets callers safely use get(0) on that metadata.
        return entity.hasMetadata("WitchAspect#Owner") && entity.getMetadata("WitchAspect#Owner").size() > 0;
    }

}
