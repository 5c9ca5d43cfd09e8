/*
 * Edits an item stack through chained calls that all change one ItemMeta taken from the stack when
 * the builder is made; build writes that meta back with setItemMeta and returns the stack. Each
 * setter returns the builder and does nothing when the stack gave no meta, and the skull and
 * potion setters also do nothing unless the meta is of that kind.
 */
package me.mellabex.aspects.utils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.jetbrains.annotations.NotNull;

public class ItemBuilder {

    private final ItemStack itemStack;

    private final ItemMeta itemMeta;

    public ItemBuilder(Material material) {
        this(new ItemStack(material), false);
    }

    /**
     * @param clone whether to build a copy of the item stack; when false, build() changes the given stack itself.
     */
    public ItemBuilder(ItemStack itemStack, boolean clone) {
        this.itemStack = clone ? itemStack.clone() : itemStack;
        // Read once here; every setter edits this object and build writes it back, so a meta
        // change made to the stack by other code before build is overwritten.
        this.itemMeta = this.itemStack.getItemMeta();
    }

    @NotNull
    public ItemBuilder displayName(String displayName) {
        if (this.itemMeta != null)
            this.itemMeta.setDisplayName(displayName);
        return this;
    }

    @NotNull
    public ItemBuilder lore(List<String> lore) {
        if (this.itemMeta != null)
            this.itemMeta.setLore(lore);
        return this;
    }

    @NotNull
    public ItemBuilder appendLore(List<String> lore) {
        if (this.itemMeta != null) {
            // With lore ["a"], appending ["b"] gives ["a", "b"]; with no lore the list starts
            // empty.
            List<String> currentLore = this.itemMeta.hasLore() ? this.itemMeta.getLore() : new ArrayList<>();
            currentLore.addAll(lore);
            this.itemMeta.setLore(currentLore);
        }
        return this;
    }

    /**
     * Gives a player head the skin of a base64 texture, through the game profile that the server's skull meta holds.
     */
    @NotNull
    public ItemBuilder skullTexture(String texture) {
        if (!(this.itemMeta instanceof SkullMeta))
            return this;
        try {
            // Deriving the UUID from the texture bytes makes heads with the same texture share one
            // profile id.
            Object gameProfile = Class.forName("com.mojang.authlib.GameProfile").getConstructor(UUID.class, String.class)
                    .newInstance(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), null);
            Object property = Class.forName("com.mojang.authlib.properties.Property").getConstructor(String.class, String.class)
                    .newInstance("textures", texture);
            Object properties = gameProfile.getClass().getMethod("getProperties").invoke(gameProfile);
            properties.getClass().getMethod("put", Object.class, Object.class).invoke(properties, "textures", property);
            // getDeclaredField looks only at the meta's own runtime class; a missing field, like
            // any reflection failure, is only printed below and the head keeps its texture.
            Field profileField = this.itemMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(this.itemMeta, gameProfile);
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
        return this;
    }

    @NotNull
    public ItemBuilder addPotionEffect(PotionEffect potionEffect) {
        if (this.itemMeta instanceof PotionMeta)
            ((PotionMeta) this.itemMeta).addCustomEffect(potionEffect, true);
        return this;
    }

    @NotNull
    public ItemStack build() {
        this.itemStack.setItemMeta(this.itemMeta);
        return this.itemStack;
    }

}
