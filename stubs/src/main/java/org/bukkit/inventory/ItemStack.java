// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {

    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return this.type;
    }

    public boolean hasItemMeta() {
        return this.meta != null;
    }

    /** A copy of this stack's meta: changes reach the stack only through setItemMeta. */
    public ItemMeta getItemMeta() {
        return this.meta == null ? StandInItemMeta.forType(this.type) : this.meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack itemStack = new ItemStack(this.type, this.amount);
        itemStack.setItemMeta(this.meta);
        return itemStack;
    }

    @Override
    public String toString() {
        return this.amount + " " + this.type + (this.meta == null ? "" : " " + this.meta);
    }
}
