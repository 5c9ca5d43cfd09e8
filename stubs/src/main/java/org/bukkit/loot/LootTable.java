// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.loot;

import java.util.Collection;
import java.util.Random;

import org.bukkit.inventory.ItemStack;

public interface LootTable {

    Collection<ItemStack> populateLoot(Random random, LootContext context);
}
