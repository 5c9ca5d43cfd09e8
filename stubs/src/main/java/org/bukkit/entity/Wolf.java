// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public interface Wolf extends Tameable {

    void setCollarColor(DyeColor color);
}
