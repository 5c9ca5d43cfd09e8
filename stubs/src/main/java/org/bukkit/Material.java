// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit;

public enum Material {

    AIR, BLACK_STAINED_GLASS_PANE, DIAMOND_SWORD, EGG, GUNPOWDER, LEATHER, PLAYER_HEAD, ROTTEN_FLESH, SPLASH_POTION, STONE, STRING
}
