/*
 * Keeps GUIs in a list in registration order; registerGUI appends and returns the manager for
 * chaining, and getGUIById scans that list for a match.
 */
package me.mellabex.aspects.managers;

import java.util.ArrayList;
import java.util.List;

import me.mellabex.aspects.guis.GUI;

import org.jetbrains.annotations.Nullable;

public class GUIManager {

    private final List<GUI> registeredGUIs = new ArrayList<>();

    public GUIManager registerGUI(GUI gui) {

        registeredGUIs.add(gui);

        return this;

    }

    @Nullable
    public GUI getGUIById(String id) {

        // When ids repeat, the earliest registered GUI wins; no match gives null.
        return registeredGUIs.stream()
                .filter(gui -> gui.getId().equals(id))
                .findFirst()
                .orElse(null);

    }

}
