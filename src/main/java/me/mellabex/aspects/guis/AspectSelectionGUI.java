/*
 * Builds and runs the 54-slot aspect selection menu. getGUIBase fills every slot with a filler
 * pane, places one player head per registered aspect from slot 10 onwards, and records each
 * aspect's slot in slotMap. openGUI rebuilds that base on each open, marks the player's active
 * aspect, and shows it. onGUIClick maps the clicked slot back to an aspect and either switches to
 * it or, for a priced aspect not yet unlocked, buys it through the Vault economy.
 */
package me.mellabex.aspects.guis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.mellabex.aspects.AspectSwitchStatus;
import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.aspects.Aspect;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.ConfigManager;
import me.mellabex.aspects.managers.CooldownManager;
import me.mellabex.aspects.utils.ItemBuilder;
import me.mellabex.aspects.utils.TextUtils;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AspectSelectionGUI extends GUI {

    private final Aspects mainInstance;

    private final AspectManager aspectManager;

    private final ConfigManager configManager;

    private final CooldownManager cooldownManager;

    /**
     * Maps each aspect to its inventory slot and is shared by all players. Entries are added once
     * and never removed, so an aspect keeps the slot it first got even if the registered order
     * later changes.
     */
    private final HashMap<Aspect, Integer> slotMap = new HashMap<>();

    public AspectSelectionGUI(Aspects mainInstance) {
        super(mainInstance, "aspect-selection", true);

        this.mainInstance = mainInstance;

        this.aspectManager = mainInstance.getAspectManager();
        this.configManager = mainInstance.getConfigManager();

        this.cooldownManager = mainInstance.getCooldownManager();
    }

    @Override
    public Inventory getGUIBase() {
        Inventory gui = getMainInstance().getServer().createInventory(
                new GUIHolder(this),
                54,
                configManager.getCachedLangString("aspect-selection-gui-title")
        );

        ItemStack fillerItemStack = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).displayName("§0").build();

        for (int i = 0; i < 54; i++) {
            gui.setItem(i, fillerItemStack);
        }

        // Aspects take consecutive slots starting at 10, so the third registered aspect lands in
        // slot 12. Row edges are not skipped, so slot 17 is followed by 18.
        int offset = 10;

        for (Aspect aspect : aspectManager.getRegisteredAspects()) {
            final HashMap<String, String> variableMap = new HashMap<>();

            // These placeholders feed the per-aspect name and lore strings; Double.toString writes
            // the price, so 100 shows as 100.0.
            variableMap.put("%aspect_id%", aspect.getId());
            variableMap.put("%aspect_display_name%", aspect.getDisplayName());
            variableMap.put("%aspect_color%", aspect.getColor().toString());
            variableMap.put("%aspect_price%", Double.toString(aspect.getPrice()));

            // Name and lore keys are built from the aspect id, so an aspect with id foo reads
            // aspect-list-foo-display-name and aspect-list-foo-lore.
            gui.setItem(offset, new ItemBuilder(Material.PLAYER_HEAD)
                    .displayName(TextUtils.replaceVariables(configManager.getCachedLangString(String.format("aspect-list-%s-display-name", aspect.getId())), variableMap))
                    .lore(TextUtils.replaceVariables(configManager.getCachedLangStringList(String.format("aspect-list-%s-lore", aspect.getId())), variableMap))
                    .skullTexture(aspect.getHeadTexture())
                    .build()
            );

            if (!slotMap.containsKey(aspect)) slotMap.put(aspect, offset);

            offset++;
        }

        return gui;
    }

    @Override
    public void openGUI(Player player, Object... params) {
        // The inventory is rebuilt on every open, so the markers below are applied for this player
        // to a fresh copy.
        Inventory gui = getGUIBase();

        Aspect aspect = aspectManager.getActiveAspect(player);

        if (aspect != null) {
            // The slot comes from slotMap, which getGUIBase has just filled, and the selected-lore
            // lines are appended to the head already in that slot.
            int slot = slotMap.get(aspect);

            gui.setItem(slot, new ItemBuilder(gui.getItem(slot), false)
                    .appendLore(configManager.getCachedLangStringList("aspect-list-selected"))
                    .build()
            );
        }

        List<String> unlockedAspectIds = aspectManager.getUnlockedPlayerAspects(player);

        for (Map.Entry<Aspect, Integer> entry : slotMap.entrySet()) {
            // Only aspects with a positive price that the player has not unlocked are handled
            // here; free aspects never are.
            if (entry.getKey().getPrice() > 0 && !unlockedAspectIds.contains(entry.getKey().getId())) {
                Aspect currentAspect = entry.getKey();

                final HashMap<String, String> variableMap = new HashMap<>();

                variableMap.put("%aspect_id%", currentAspect.getId());
                variableMap.put("%aspect_display_name%", currentAspect.getDisplayName());
                variableMap.put("%aspect_color%", currentAspect.getColor().toString());
                variableMap.put("%aspect_price%", Double.toString(currentAspect.getPrice()));

                new ItemBuilder(gui.getItem(entry.getValue()), false)
                        .appendLore(TextUtils.replaceVariables(configManager.getCachedLangStringList("aspect-list-locked"), variableMap))
                        .build();
            }
        }

        player.openInventory(gui);
    }

    @Override
    public void onGUIClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        // containsValue screens out filler clicks first; the stream then finds the aspect whose
        // recorded slot equals the clicked one.
        if (slotMap.containsValue(event.getSlot())) {
            Aspect clickedAspect = slotMap.entrySet().stream().filter(entry -> entry.getValue() == event.getSlot()).map(Map.Entry::getKey).findFirst().orElse(null);

            if (clickedAspect != null) {
                List<String> unlockedAspectIds = aspectManager.getUnlockedPlayerAspects(player);

                // Free or already unlocked aspects go straight to switchAspect. The status message
                // is sent only when it is non-empty, as in the select command, and the menu is
                // reopened to show the new selection.
                if (clickedAspect.getPrice() <= 0 || unlockedAspectIds.contains(clickedAspect.getId())) {
                    AspectSwitchStatus aspectSwitchStatus = aspectManager.switchAspect(player, clickedAspect);
                    String message = configManager.getCachedLangString(String.format("aspect-switch-status-%s", aspectSwitchStatus.name().toLowerCase()));
                    if (message.length() > 0) {
                        player.sendMessage(message);
                    }
                    openGUI(player);
                } else {
                    // A null economy leads to the no-economy-found reply, and nothing is bought.
                    Economy economy = mainInstance.getEconomy();

                    if (economy != null) {
                        // The balance is checked before withdrawing, and the aspect is unlocked
                        // only after the withdrawal. The player is not switched to it until they
                        // click it again.
                        if (economy.has(player, clickedAspect.getPrice())) {
                            economy.withdrawPlayer(player, clickedAspect.getPrice());
                            aspectManager.unlockAspect(player, clickedAspect);
                            player.sendMessage(configManager.getCachedLangString("aspect-bought"));
                            this.openGUI(player);
                        } else {
                            player.sendMessage(configManager.getCachedLangString("not-enough-money"));
                        }
                    } else {
                        player.sendMessage(configManager.getCachedLangString("no-economy-found"));
                    }
                }
            }
        }
    }
}
