// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {

    String getName();

    UUID getUniqueId();
}
