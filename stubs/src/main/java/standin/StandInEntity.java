// Stand-in server for Aspects: an entity of a world, with location, metadata, fire and the last damage it took.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class StandInEntity implements Entity {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    protected StandInWorld world;
    private final int id = nextId.getAndIncrement();
    private final UUID uniqueId;
    private final EntityType type;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private Location location;
    private boolean valid = true;
    private int fireTicks;
    private int ticksLived;
    private boolean glowing;
    private String customName;
    private EntityDamageEvent lastDamageCause;

    StandInEntity(StandInWorld world, EntityType type, Location location, UUID uniqueId) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
        this.uniqueId = uniqueId;
    }

    /** One server tick of this entity. */
    void tick() {
        this.ticksLived++;
        // Fire only counts down here; a burning Spigot entity also takes FIRE_TICK damage, with
        // its damage event.
        if (this.fireTicks > 0)
            this.fireTicks--;
    }

    /** One console line telling this entity's state. */
    public String describe() {
        return this + " at " + this.location + (this.customName != null ? " named " + this.customName : "")
                + (this.fireTicks > 0 ? ", burning " + this.fireTicks + " ticks" : "") + (this.glowing ? ", glowing" : "");
    }

    @Override
    public String toString() {
        return this.type + " #" + this.id;
    }

    @Override
    public Location getLocation() {
        return this.location.clone();
    }

    @Override
    public World getWorld() {
        return this.world;
    }

    @Override
    public boolean teleport(Location location) {
        // Succeeds even for a removed entity, which a new world's list then takes back; Spigot
        // returns false for a dead entity or one carrying passengers.
        if (location.getWorld() != this.world) {
            this.world.getEntities().remove(this);
            this.world = (StandInWorld) location.getWorld();
            this.world.add(this);
        }
        this.location = location.clone();
        return true;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Measured between locations only; Spigot widens this entity's bounding box by x, y and z
        // and keeps entities whose boxes meet it, so sizes count there.
        return this.world.getEntities().stream()
                .filter(entity -> entity != this && entity.isValid()
                        && Math.abs(entity.location.getX() - this.location.getX()) <= x
                        && Math.abs(entity.location.getY() - this.location.getY()) <= y
                        && Math.abs(entity.location.getZ() - this.location.getZ()) <= z)
                .collect(Collectors.toList());
    }

    @Override
    public int getEntityId() {
        return this.id;
    }

    @Override
    public UUID getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public EntityType getType() {
        return this.type;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public boolean isDead() {
        return !this.valid;
    }

    @Override
    public void remove() {
        this.valid = false;
        this.world.getEntities().remove(this);
    }

    @Override
    public int getFireTicks() {
        return this.fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    @Override
    public int getTicksLived() {
        return this.ticksLived;
    }

    @Override
    public void setTicksLived(int value) {
        this.ticksLived = value;
    }

    @Override
    public boolean isGlowing() {
        return this.glowing;
    }

    @Override
    public void setGlowing(boolean flag) {
        this.glowing = flag;
    }

    @Override
    public String getCustomName() {
        return this.customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        // Names are always shown on the console.
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return this.lastDamageCause;
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        this.lastDamageCause = event;
    }

    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        this.removeMetadata(metadataKey, newMetadataValue.getOwningPlugin());
        this.metadata.computeIfAbsent(metadataKey, key -> new ArrayList<>()).add(newMetadataValue);
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return new ArrayList<>(this.metadata.getOrDefault(metadataKey, new ArrayList<>()));
    }

    @Override
    public boolean hasMetadata(String metadataKey) {
        return !this.getMetadata(metadataKey).isEmpty();
    }

    @Override
    public void removeMetadata(String metadataKey, Plugin owningPlugin) {
        this.metadata.getOrDefault(metadataKey, new ArrayList<>()).removeIf(value -> value.getOwningPlugin() == owningPlugin);
    }

    @Override
    public void sendMessage(String message) {
        // Only players read messages.
    }

    @Override
    public boolean hasPermission(String name) {
        // False even for a permission whose default is true, which a non-player Spigot entity
        // holds.
        return false;
    }

    @Override
    public String getName() {
        return this.customName != null ? this.customName : this.type.name();
    }
}
