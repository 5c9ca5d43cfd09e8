// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends LivingEntity, AnimalTamer {

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    boolean isOp();
}
