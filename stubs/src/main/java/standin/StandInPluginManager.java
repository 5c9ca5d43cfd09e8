// Stand-in server for Aspects: the plugin manager, which hands events to the @EventHandler methods through HandlerLists.
package standin;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

public class StandInPluginManager implements PluginManager {

    private final Set<String> enabledPlugins = new HashSet<>();

    void setEnabled(String name, boolean enabled) {
        if (enabled)
            this.enabledPlugins.add(name);
        else
            this.enabledPlugins.remove(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return this.enabledPlugins.contains(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are scanned, and priority and ignoreCancelled go unread; Spigot
            // also takes private handlers and honours both.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                handlerListOf(method.getParameterTypes()[0]).register(new RegisteredListener(listener, method, plugin));
        }
    }

    /** The HandlerList of the nearest class declaring getHandlerList(), so that a listener of a superclass hears its subclasses. */
    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> type = eventClass; type != null; type = type.getSuperclass()) {
            try {
                return (HandlerList) type.getDeclaredMethod("getHandlerList").invoke(null);
            } catch (NoSuchMethodException ignored) {
                // Look in the superclass.
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalArgumentException(eventClass.getName() + " has no static getHandlerList method");
    }

    @Override
    public void callEvent(Event event) {
        // A handler's exception ends this loop and reaches the caller; Spigot logs it and goes on.
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners())
            listener.callEvent(event);
    }
}
