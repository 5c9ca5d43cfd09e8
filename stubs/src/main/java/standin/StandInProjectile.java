// Stand-in server for Aspects: a projectile (an arrow, or a thrown potion that splashes on the tick after it is thrown).
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class StandInProjectile extends StandInEntity implements Projectile {

    private ProjectileSource shooter;

    StandInProjectile(StandInWorld world, EntityType type, Location location) {
        super(world, type, location, UUID.randomUUID());
    }

    @Override
    public ProjectileSource getShooter() {
        return this.shooter;
    }

    @Override
    public void setShooter(ProjectileSource source) {
        this.shooter = source;
    }

    static class Potion extends StandInProjectile implements ThrownPotion {

        private ItemStack item;

        Potion(StandInWorld world, Location location) {
            super(world, EntityType.SPLASH_POTION, location);
        }

        @Override
        public String describe() {
            return super.describe() + ", " + this.item;
        }

        @Override
        public ItemStack getItem() {
            return this.item;
        }

        @Override
        public void setItem(ItemStack item) {
            // Takes any item, where Spigot accepts only splash or lingering potions; getItem then
            // returns this stack, not Spigot's copy.
            this.item = item;
        }
    }
}
