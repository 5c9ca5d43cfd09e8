// Stand-in for ProtocolLib's WrappedDataWatcher: an entity's watched values, of which the stand-in keeps index 0, the flags byte.
package com.comphenix.protocol.wrappers;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;

public class WrappedDataWatcher {

    private final Map<Integer, Object> values = new TreeMap<>();

    /** Index 0 holds the entity's flags: 0x01 on fire, 0x20 invisible, 0x40 glowing. */
    public static WrappedDataWatcher getEntityWatcher(Entity entity) {
        WrappedDataWatcher watcher = new WrappedDataWatcher();
        // Only flags 0x01, 0x20 and 0x40 are set, invisibility only from the potion effect;
        // ProtocolLib wraps the entity's real metadata, every index included.
        boolean invisible = entity instanceof LivingEntity && ((LivingEntity) entity).hasPotionEffect(PotionEffectType.INVISIBILITY);
        watcher.values.put(0, (byte) ((entity.getFireTicks() > 0 ? 0x01 : 0) | (invisible ? 0x20 : 0) | (entity.isGlowing() ? 0x40 : 0)));
        return watcher;
    }

    public WrappedDataWatcher deepClone() {
        WrappedDataWatcher clone = new WrappedDataWatcher();
        clone.values.putAll(this.values);
        return clone;
    }

    public Byte getByte(int index) {
        return (Byte) this.values.get(index);
    }

    public void setObject(int index, Serializer serializer, Object value) {
        if (!serializer.type.isInstance(value))
            throw new IllegalArgumentException(value + " is not of " + serializer.type);
        this.values.put(index, value);
    }

    public List<WrappedWatchableObject> getWatchableObjects() {
        return this.values.entrySet().stream().map(entry -> new WrappedWatchableObject(entry.getKey(), entry.getValue())).collect(Collectors.toList());
    }

    public static class Serializer {

        private final Class<?> type;

        private Serializer(Class<?> type) {
            this.type = type;
        }
    }

    public static class Registry {

        public static Serializer get(Class<?> clazz) {
            return new Serializer(clazz);
        }
    }
}
