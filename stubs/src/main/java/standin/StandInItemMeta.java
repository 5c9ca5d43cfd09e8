// Stand-in server for Aspects: the meta of an item stack (name, lore, enchantments), with the skull and potion kinds.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    public static ItemMeta forType(Material type) {
        if (type == Material.AIR)
            return null;
        return type == Material.PLAYER_HEAD ? new Skull() : type == Material.SPLASH_POTION ? new Potion() : new StandInItemMeta();
    }

    @Override
    public String toString() {
        return (this.displayName == null ? "" : "\"" + this.displayName + "\"") + (this.enchants.isEmpty() ? "" : " " + this.enchants)
                + (this.lore == null ? "" : " | " + String.join(" | ", this.lore));
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return this.lore != null && !this.lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return this.lore == null ? null : new ArrayList<>(this.lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !this.enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return this.enchants.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        return this.enchants.getOrDefault(ench, 0);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // The flag is ignored and any level is stored; CraftBukkit refuses out-of-range levels
        // without it, and returns true also when a level changes, not only for a new enchantment.
        return this.enchants.put(ench, level) == null;
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = this.lore == null ? null : new ArrayList<>(this.lore);
            copy.enchants = new LinkedHashMap<>(this.enchants);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A head's meta; the skin is the "textures" property of the profile field, which plugins set by reflection. */
    public static class Skull extends StandInItemMeta implements SkullMeta {

        private GameProfile profile;

        public String getTexture() {
            if (this.profile == null || this.profile.getProperties().get("textures").isEmpty())
                return null;
            return this.profile.getProperties().get("textures").iterator().next().getValue();
        }

        @Override
        public String toString() {
            return super.toString() + (this.getTexture() != null ? " [textured head]" : "");
        }
    }

    public static class Potion extends StandInItemMeta implements PotionMeta {

        private List<PotionEffect> effects = new ArrayList<>();

        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            // With overwrite false this adds a second effect of that type and returns true, where
            // CraftBukkit adds nothing and returns false; with overwrite, CraftBukkit replaces the
            // old effect in place.
            this.effects.removeIf(present -> overwrite && present.getType() == effect.getType());
            return this.effects.add(effect);
        }

        @Override
        public List<PotionEffect> getCustomEffects() {
            return new ArrayList<>(this.effects);
        }

        @Override
        public Potion clone() {
            Potion copy = (Potion) super.clone();
            copy.effects = new ArrayList<>(this.effects);
            return copy;
        }

        @Override
        public String toString() {
            return super.toString() + " " + this.effects;
        }
    }
}
