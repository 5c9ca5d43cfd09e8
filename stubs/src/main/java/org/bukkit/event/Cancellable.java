// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
