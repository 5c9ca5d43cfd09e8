// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    boolean isOnline();
}
