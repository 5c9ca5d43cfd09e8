// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

public interface Ocelot extends Ageable {

    @Deprecated
    void setCatType(Type type);

    @Deprecated
    enum Type {
        WILD_OCELOT, BLACK_CAT
    }
}
