/*
 * Routes inventory clicks to the GUI whose GUIHolder owns the top inventory of the open view.
 * Clicks in the GUI's own inventory go to onGUIClick, and clicks elsewhere in the view go to
 * onBottomInventoryClick.
 */
package me.mellabex.aspects.listeners;

import me.mellabex.aspects.guis.GUI;
import me.mellabex.aspects.guis.GUIHolder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIListener implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        // A null clicked inventory means the click landed outside every inventory window, and such
        // clicks are ignored.
        if(event.getClickedInventory() != null && event.getView().getTopInventory().getHolder() instanceof GUIHolder) {

            GUIHolder guiHolder = (GUIHolder) event.getView().getTopInventory().getHolder();
            GUI gui = guiHolder.getGUI();

            // Cancelling happens before the GUI callback runs, so the callbacks receive an event
            // that is already cancelled.
            if(gui.doCancelInteractions())
                event.setCancelled(true);

            if(event.getClickedInventory().getHolder() != null && event.getClickedInventory().getHolder().equals(guiHolder))
                gui.onGUIClick(event);
            else
                gui.onBottomInventoryClick(event);

        }

    }

}
