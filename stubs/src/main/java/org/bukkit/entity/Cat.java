// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

public interface Cat extends Tameable {

    Type getCatType();

    void setCatType(Type type);

    enum Type {
        TABBY, ALL_BLACK
    }
}
