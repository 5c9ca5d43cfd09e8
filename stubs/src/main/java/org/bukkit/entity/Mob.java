// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

import org.bukkit.loot.Lootable;

public interface Mob extends LivingEntity, Lootable {

    void setTarget(LivingEntity target);

    LivingEntity getTarget();
}
