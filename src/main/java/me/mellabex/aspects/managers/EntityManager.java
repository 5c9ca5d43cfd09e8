/*
 * Removes entities from the world once their stored expiry time, in epoch milliseconds, has
 * passed. A repeating task runs every 20 ticks after a first delay of 20, walks the map, and
 * removes each entity whose time has been reached along with its entry. removeAllStoredEntities
 * removes every stored entity at once, whatever its expiry.
 */
package me.mellabex.aspects.managers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.mellabex.aspects.Aspects;

import org.bukkit.entity.Entity;

public class EntityManager {

    private final HashMap<Entity, Long> storedEntities = new HashMap<>();

    public EntityManager(Aspects mainInstance) {

        mainInstance.getServer().getScheduler().runTaskTimer(mainInstance, () -> {

            // Iterator.remove drops entries during the walk without causing a
            // ConcurrentModificationException.
            Iterator<Map.Entry<Entity, Long>> storedEntityIterator = storedEntities.entrySet().iterator();

            while(storedEntityIterator.hasNext()) {

                Map.Entry<Entity, Long> entry = storedEntityIterator.next();

                if(System.currentTimeMillis() >= entry.getValue()) {

                    entry.getKey().remove();
                    storedEntityIterator.remove();

                }

            }

        }, 20L, 20L);

    }

    public HashMap<Entity, Long> getStoredEntities() {

        return storedEntities;

    }

    public void storeEntity(Entity entity, long expirationTimestamp) {

        // An entity that is already stored keeps its first expiry, so a second call neither
        // extends nor shortens it.
        if(!storedEntities.containsKey(entity))
            storedEntities.put(entity, expirationTimestamp);

    }

    public void removeAllStoredEntities() {

        storedEntities.keySet().forEach(Entity::remove);
        storedEntities.clear();

    }


}
