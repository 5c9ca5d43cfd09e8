// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable, CommandSender {

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    List<Entity> getNearbyEntities(double x, double y, double z);

    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    boolean isValid();

    boolean isDead();

    void remove();

    int getFireTicks();

    void setFireTicks(int ticks);

    int getTicksLived();

    void setTicksLived(int value);

    boolean isGlowing();

    void setGlowing(boolean flag);

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(EntityDamageEvent event);
}
