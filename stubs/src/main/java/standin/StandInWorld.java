// Stand-in server for Aspects: a world, with time, solid blocks that shade the sky, entities, item pickup and despawn.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.World;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Simulates a Bukkit world in memory: tick() advances the clock and each live entity, despawning
 * or handing dropped items to nearby players and breaking thrown potions on the tick after they
 * are thrown. Solid blocks are recorded only to give sky light from getBlockAt.
 */
public class StandInWorld implements World {

    private final StandInServer server;
    private final List<StandInEntity> entities = new ArrayList<>();
    private final Set<List<Integer>> solidBlocks = new HashSet<>();
    private long fullTime;

    StandInWorld(StandInServer server) {
        this.server = server;
    }

    StandInServer getServer() {
        return this.server;
    }

    public List<StandInEntity> getEntities() {
        return this.entities;
    }

    <T extends StandInEntity> T add(T entity) {
        this.entities.add(entity);
        return entity;
    }

    public void setSolid(int x, int y, int z) {
        this.solidBlocks.add(Arrays.asList(x, y, z));
    }

    void tick() {
        this.fullTime++;
        for (StandInEntity entity : new ArrayList<>(this.entities)) {
            if (!entity.isValid())
                continue;
            entity.tick();
            if (entity instanceof StandInItem)
                this.tickItem((StandInItem) entity);
            else if (entity instanceof StandInProjectile.Potion)
                this.splash((StandInProjectile.Potion) entity);
        }
    }

    /** An item despawns after 6000 ticks, and is picked up by a player within 1.5 blocks once its pickup delay is over. */
    private void tickItem(StandInItem item) {
        if (item.getTicksLived() >= 6000) {
            ItemDespawnEvent event = new ItemDespawnEvent(item, item.getLocation());
            this.server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                item.remove();
                this.server.print(item + " despawns");
            }
            return;
        }
        if (item.getPickupDelay() > 0)
            return;
        for (StandInPlayer player : this.server.getOnlinePlayers()) {
            if (item.isValid() && player.getLocation().distance(item.getLocation()) <= 1.5) {
                EntityPickupItemEvent event = new EntityPickupItemEvent(player, item, 0);
                this.server.getPluginManager().callEvent(event);
                if (!event.isCancelled() && item.isValid()) {
                    item.remove();
                    player.sendMessage("picks up " + item.getItemStack());
                }
            }
        }
    }

    /** A thrown potion breaks on the tick after it is thrown, on the living entities within 4 blocks. */
    private void splash(StandInProjectile.Potion potion) {
        potion.remove();
        this.server.print(potion + " splashes");
        if (potion.getItem() == null || !(potion.getItem().getItemMeta() instanceof PotionMeta))
            return;
        // Only the meta's custom effects are applied, at full strength for every living entity
        // within 4 blocks, unlike vanilla splash potions, whose effects weaken with distance from
        // the impact.
        List<PotionEffect> effects = ((PotionMeta) potion.getItem().getItemMeta()).getCustomEffects();
        for (Entity entity : this.entities.toArray(new Entity[0])) {
            if (!(entity instanceof LivingEntity) || entity.getLocation().distance(potion.getLocation()) > 4)
                continue;
            for (PotionEffect effect : effects) {
                if (effect.getType() == PotionEffectType.HEAL)
                    this.server.heal((LivingEntity) entity, 4 << effect.getAmplifier(), EntityRegainHealthEvent.RegainReason.MAGIC);
                else
                    this.server.addPotionEffect((LivingEntity) entity, effect, EntityPotionEffectEvent.Cause.POTION_SPLASH);
            }
        }
    }

    @Override
    public long getTime() {
        return this.fullTime % 24000;
    }

    @Override
    public long getFullTime() {
        return this.fullTime;
    }

    @Override
    public void setFullTime(long time) {
        this.fullTime = time;
    }

    /** Sky light is 15 where no solid block stands above, 0 beneath one. */
    @Override
    public Block getBlockAt(Location location) {
        int x = (int) Math.floor(location.getX());
        int y = (int) Math.floor(location.getY());
        int z = (int) Math.floor(location.getZ());
        boolean covered = this.solidBlocks.stream().anyMatch(block -> block.get(0) == x && block.get(2) == z && block.get(1) > y);
        return () -> (byte) (covered ? 0 : 15);
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        StandInEntity entity;
        if (type == EntityType.ARROW)
            entity = new StandInProjectile(this, type, location);
        else if (type == EntityType.SPLASH_POTION)
            entity = new StandInProjectile.Potion(this, location);
        else if (type == EntityType.PLAYER || type == EntityType.DROPPED_ITEM || type == EntityType.OCELOT)
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        else
            entity = StandInMob.create(this, type, location);
        this.server.print("spawned " + entity + " at " + location);
        return this.add(entity);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        StandInItem dropped = this.add(new StandInItem(this, location, item));
        this.server.print("dropped " + dropped + ": " + item + " at " + location);
        return dropped;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        for (StandInPlayer player : this.server.getOnlinePlayers())
            if (player.getLocation().distance(location) <= 16 * Math.max(1, volume))
                player.playSound(location, sound, volume, pitch);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        // The particle is only logged and never sent to players, unlike Bukkit, which shows it to
        // nearby players.
        this.server.print("particle " + particle + " x" + count + " at " + location);
    }
}
