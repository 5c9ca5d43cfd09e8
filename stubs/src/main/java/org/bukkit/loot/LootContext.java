// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit.loot;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;

public final class LootContext {

    private final Location location;
    private final float luck;
    private final int lootingModifier;
    private final Entity lootedEntity;
    private final HumanEntity killer;

    private LootContext(Location location, float luck, int lootingModifier, Entity lootedEntity, HumanEntity killer) {
        this.location = location;
        this.luck = luck;
        this.lootingModifier = lootingModifier;
        this.lootedEntity = lootedEntity;
        this.killer = killer;
    }

    public Location getLocation() {
        return this.location;
    }

    public float getLuck() {
        return this.luck;
    }

    public int getLootingModifier() {
        return this.lootingModifier;
    }

    public Entity getLootedEntity() {
        return this.lootedEntity;
    }

    public HumanEntity getKiller() {
        return this.killer;
    }

    public static class Builder {

        private final Location location;
        private float luck;
        /**
         * The looting modifier starts at 0 in this stub; Bukkit's builder starts it at
         * LootContext.DEFAULT_LOOT_MODIFIER, which is -1 and means unset.
         */
        private int lootingModifier;
        private Entity lootedEntity;
        private HumanEntity killer;

        public Builder(Location location) {
            this.location = location;
        }

        public Builder luck(float luck) {
            this.luck = luck;
            return this;
        }

        public Builder lootingModifier(int modifier) {
            this.lootingModifier = modifier;
            return this;
        }

        public Builder lootedEntity(Entity lootedEntity) {
            this.lootedEntity = lootedEntity;
            return this;
        }

        public Builder killer(HumanEntity killer) {
            this.killer = killer;
            return this;
        }

        public LootContext build() {
            return new LootContext(this.location, this.luck, this.lootingModifier, this.lootedEntity, this.killer);
        }
    }
}
