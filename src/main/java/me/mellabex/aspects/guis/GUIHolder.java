/*
 * Marks an inventory as belonging to one GUI: getInventory returns whatever that GUI's getGUIBase
 * gives, and getGUI hands the GUI back.
 */
package me.mellabex.aspects.guis;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class GUIHolder implements InventoryHolder {

    private final GUI gui;

    public GUIHolder(GUI gui) {
        this.gui = gui;
    }

    public GUI getGUI() {
        return gui;
    }

    @Override
    @NotNull
    public Inventory getInventory() {
        return gui.getGUIBase();
    }

}
