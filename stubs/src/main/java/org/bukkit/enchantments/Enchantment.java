// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.enchantments;

public abstract class Enchantment {

    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("looting") {
    };

    private final String key;

    protected Enchantment(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "Enchantment[" + this.key + "]";
    }
}
