// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * One @EventHandler method of a listener, called for the events of its parameter type.
 */
public class RegisteredListener {

    private final Listener listener;
    private final Method method;
    private final Plugin plugin;

    public RegisteredListener(Listener listener, Method method, Plugin plugin) {
        this.listener = listener;
        this.method = method;
        this.method.setAccessible(true);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    public void callEvent(Event event) {
        if (!this.method.getParameterTypes()[0].isInstance(event))
            return;
        try {
            this.method.invoke(this.listener, event);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            throw new IllegalStateException("Could not pass " + event.getEventName() + " to " + this.plugin.getName(), ex);
        }
    }
}
