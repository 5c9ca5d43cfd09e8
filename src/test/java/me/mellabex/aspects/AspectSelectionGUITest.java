/*
 * Checks the aspect selection inventory that /aspects list opens: its layout, the lore that marks
 * the selected and locked heads, and how a click on a head either switches to a free aspect or
 * buys a locked one. Each test starts a server with or without an economy and drives it through
 * console lines with run. It then reads Steve's open top inventory back through openInventory and
 * lore.
 */
package me.mellabex.aspects;

import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import standin.StandInEconomy;
import standin.StandInItemMeta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AspectSelectionGUITest extends ServerTest {

    private Inventory openInventory() {
        return this.player("Steve").getOpenInventory().getTopInventory();
    }

    private List<String> lore(int slot) {
        return this.openInventory().getItem(slot).getItemMeta().getLore();
    }

    /**
     * Heads fill slots 10 to 15 in the order the aspects are registered, Bat through Zombie,
     * inside a border of black panes that starts at slot 0. With Cat selected, only slot 11
     * carries the selected line. Witch in slot 13 shows as locked with its price of 250.0, and
     * Chicken in slot 12 has two lore lines.
     */
    @Test
    void listShowsAHeadForEachAspectWithItsLore() throws Exception {
        this.start(false);
        this.run("join Steve", "Steve /aspects select CatAspect", "Steve /aspects list");
        assertEquals(54, this.openInventory().getSize());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, this.openInventory().getItem(0).getType());
        String[] names = {"\u00a78Bat", "\u00a76Cat", "\u00a7eChicken", "\u00a75Witch", "\u00a77Wolf", "\u00a72Zombie"};
        for (int i = 0; i < names.length; i++) {
            StandInItemMeta.Skull head = (StandInItemMeta.Skull) this.openInventory().getItem(10 + i).getItemMeta();
            assertEquals(names[i], head.getDisplayName());
            assertNotNull(head.getTexture());
        }
        assertTrue(this.lore(11).contains("\u00a7aSelected"));
        assertFalse(this.lore(10).contains("\u00a7aSelected"));
        assertTrue(this.lore(13).contains("\u00a7cLocked: buy it for \u00a7e250.0"));
        assertEquals(2, this.lore(12).size());
    }

    @Test
    void clickIsCancelledAndSwitchesAFreeAspect() throws Exception {
        this.start(false);
        this.run("join Steve", "Steve /aspects list");
        // The click event is built and fired directly, so its cancelled state can be read
        // afterwards; a cancelled inventory click keeps the head from being moved out of the menu.
        InventoryClickEvent click = new InventoryClickEvent(this.player("Steve").getOpenInventory(), 10);
        this.server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        assertEquals("BatAspect", this.plugin.getAspectManager().getActiveAspect(this.player("Steve")).getId());
        // The lore is rebuilt after the switch, so slot 10 now shows the selection.
        assertTrue(this.lore(10).contains("\u00a7aSelected"));
    }

    @Test
    void lockedHeadIsBoughtThroughTheEconomy() throws Exception {
        this.start(true);
        this.run("join Steve", "money Steve 100", "Steve /aspects list");
        // With 100 against a price of 250 the purchase is refused.
        assertTrue(this.run("click Steve 13").contains("do not have enough money"));
        this.run("money Steve 300");
        assertTrue(this.run("click Steve 13").contains("You bought the aspect."));
        // The money line sets the balance rather than adding to it: 300 less the price of 250
        // leaves 50, where adding would have left 150.
        assertEquals(50.0, ((StandInEconomy) this.plugin.getEconomy()).getBalance(this.player("Steve")));
        // The purchase is written to storage.yml at once, as the player's only unlocked aspect.
        assertEquals(Collections.singletonList("WitchAspect"),
                this.dataFile("storage.yml").getStringList("unlocked-aspects." + this.player("Steve").getUniqueId()));
        assertFalse(this.lore(13).contains("\u00a7cLocked: buy it for \u00a7e250.0"));
        // Buying does not select the aspect; a further click on the now unlocked head does.
        assertTrue(this.run("click Steve 13").contains("You are now a"));
    }

    @Test
    void lockedHeadCannotBeBoughtWithoutAnEconomy() throws Exception {
        this.start(false);
        // Without Vault no economy is loaded, so a locked head can only be refused.
        assertTrue(this.run("join Steve", "Steve /aspects list", "click Steve 13").contains("no economy was found"));
    }
}
