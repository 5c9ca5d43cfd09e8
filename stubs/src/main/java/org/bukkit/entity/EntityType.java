// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

public enum EntityType {

    ARROW, CAT, COW, CREEPER, DROPPED_ITEM, OCELOT, PLAYER, SPLASH_POTION, VILLAGER, WOLF, ZOMBIE, ZOMBIE_VILLAGER
}
