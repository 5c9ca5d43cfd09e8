/*
 * Base type for the plugin's inventory menus. Each menu has a fixed id, a boolean exposed through
 * doCancelInteractions, and hooks for building, opening and clicking. The constructor is
 * package-private, so only classes in this package can extend it, and both click hooks default to
 * doing nothing.
 */
package me.mellabex.aspects.guis;

import me.mellabex.aspects.Aspects;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public abstract class GUI {

    private final Aspects mainInstance;

    private final String id;

    private final boolean cancelInteractions;

    GUI(Aspects mainInstance, String id, boolean cancelInteractions) {
        this.mainInstance = mainInstance;
        this.id = id;
        this.cancelInteractions = cancelInteractions;
    }

    Aspects getMainInstance() {
        return mainInstance;
    }

    public String getId() {
        return id;
    }

    public boolean doCancelInteractions() {
        return cancelInteractions;
    }

    public abstract Inventory getGUIBase();

    public abstract void openGUI(Player player, Object... params);

    public void onGUIClick(InventoryClickEvent event) {
    }

    public void onBottomInventoryClick(InventoryClickEvent event) {
    }

}
