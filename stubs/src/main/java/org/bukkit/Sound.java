// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit;

public enum Sound {

    BLOCK_BEACON_ACTIVATE, ENTITY_CHICKEN_EGG, ENTITY_CHICKEN_HURT, ENTITY_IRON_GOLEM_HURT
}
