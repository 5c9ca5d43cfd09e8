// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> allLists = new ArrayList<>();

    private final List<RegisteredListener> listeners = new ArrayList<>();

    public HandlerList() {
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    public static void unregisterAll() {
        synchronized (allLists) {
            allLists.forEach(handlerList -> handlerList.listeners.clear());
        }
    }

    public void register(RegisteredListener listener) {
        this.listeners.add(listener);
    }

    public RegisteredListener[] getRegisteredListeners() {
        // Gives registration order, unlike Bukkit, which sorts listeners by priority.
        return this.listeners.toArray(new RegisteredListener[0]);
    }
}
