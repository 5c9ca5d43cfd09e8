// Stand-in server for Aspects: mobs, with targets and loot tables, and the tameable, ageable and villager kinds the plugin uses.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;

public class StandInMob extends StandInLiving implements Mob {

    /**
     * In the game these five types drop 0 to 2 of their item before looting, and a cow also drops
     * beef; the table below drops only this item and never fewer than one.
     */
    private static final Map<EntityType, Material> LOOT = new EnumMap<>(EntityType.class);

    static {
        LOOT.put(EntityType.CAT, Material.STRING);
        LOOT.put(EntityType.COW, Material.LEATHER);
        LOOT.put(EntityType.CREEPER, Material.GUNPOWDER);
        LOOT.put(EntityType.ZOMBIE, Material.ROTTEN_FLESH);
        LOOT.put(EntityType.ZOMBIE_VILLAGER, Material.ROTTEN_FLESH);
    }

    private LivingEntity target;

    StandInMob(StandInWorld world, EntityType type, Location location) {
        super(world, type, location, UUID.randomUUID());
    }

    static StandInMob create(StandInWorld world, EntityType type, Location location) {
        switch (type) {
            case CAT:
                return new CatMob(world, location);
            case WOLF:
                return new WolfMob(world, location);
            case VILLAGER:
                return new VillagerMob(world, location);
            case ZOMBIE_VILLAGER:
                return new ZombieVillagerMob(world, location);
            default:
                return new StandInMob(world, type, location);
        }
    }

    @Override
    public String describe() {
        return super.describe() + (this.target != null ? ", targets " + this.target : "");
    }

    @Override
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public LivingEntity getTarget() {
        return this.target;
    }

    /** One to one-plus-looting items of the mob's drop; the server prints the luck and looting each roll was made with. */
    @Override
    public LootTable getLootTable() {
        Material material = LOOT.get(this.getType());
        if (material == null)
            return null;
        return (random, context) -> {
            this.world.getServer().print("loot of " + this + " rolled with luck " + context.getLuck() + ", looting " + context.getLootingModifier());
            Collection<ItemStack> loot = new ArrayList<>();
            // Looting 2 gives nextInt(3), so 1 to 3 items; the luck is only printed, not used for
            // the roll.
            loot.add(new ItemStack(material, 1 + random.nextInt(1 + context.getLootingModifier())));
            return loot;
        };
    }

    static class AgeableMob extends StandInMob implements Ageable {

        private boolean adult = true;

        AgeableMob(StandInWorld world, EntityType type, Location location) {
            super(world, type, location);
        }

        @Override
        public boolean isAdult() {
            return this.adult;
        }

        @Override
        public void setBaby() {
            // The baby stays a baby here; in the game setBaby sets the age to -24000 and the mob
            // grows up as it ticks.
            this.adult = false;
        }

        @Override
        public String describe() {
            return super.describe() + (this.adult ? "" : ", baby");
        }
    }

    /** A tamed mob follows its owner when more than 12 blocks away, as the game's pets do. */
    static class TameableMob extends AgeableMob implements Tameable {

        private boolean tamed;
        private AnimalTamer owner;

        TameableMob(StandInWorld world, EntityType type, Location location) {
            super(world, type, location);
        }

        @Override
        void tick() {
            super.tick();
            // The game's pets teleport at 12 blocks or more, to a free spot near the owner, and
            // not while sitting or leashed; here it takes more than 12 and lands on the owner's
            // own location.
            if (this.owner instanceof Entity && ((Entity) this.owner).isValid() && ((Entity) this.owner).getWorld() == this.world
                    && ((Entity) this.owner).getLocation().distance(this.getLocation()) > 12)
                this.teleport(((Entity) this.owner).getLocation());
        }

        @Override
        public String describe() {
            return super.describe() + (this.tamed ? ", tamed" : "") + (this.owner != null ? ", owner " + this.owner.getName() : "");
        }

        @Override
        public boolean isTamed() {
            return this.tamed;
        }

        @Override
        public void setTamed(boolean tame) {
            this.tamed = tame;
        }

        @Override
        public AnimalTamer getOwner() {
            return this.owner;
        }

        @Override
        public void setOwner(AnimalTamer tamer) {
            this.owner = tamer;
        }
    }

    static class CatMob extends TameableMob implements Cat {

        private Type catType = Type.TABBY;

        CatMob(StandInWorld world, Location location) {
            super(world, EntityType.CAT, location);
        }

        @Override
        public String describe() {
            return super.describe() + ", " + this.catType;
        }

        @Override
        public Type getCatType() {
            return this.catType;
        }

        @Override
        public void setCatType(Type type) {
            this.catType = type;
        }
    }

    static class WolfMob extends TameableMob implements Wolf {

        private DyeColor collarColor = DyeColor.RED;

        WolfMob(StandInWorld world, Location location) {
            super(world, EntityType.WOLF, location);
        }

        @Override
        public String describe() {
            return super.describe() + ", collar " + this.collarColor;
        }

        @Override
        public void setCollarColor(DyeColor color) {
            this.collarColor = color;
        }
    }

    static class VillagerMob extends AgeableMob implements Villager {

        private Profession profession = Profession.NONE;

        VillagerMob(StandInWorld world, Location location) {
            super(world, EntityType.VILLAGER, location);
        }

        @Override
        public String describe() {
            return super.describe() + ", " + this.profession;
        }

        @Override
        public Profession getProfession() {
            return this.profession;
        }

        @Override
        public void setProfession(Profession profession) {
            this.profession = profession;
        }
    }

    static class ZombieVillagerMob extends StandInMob implements ZombieVillager {

        private boolean baby;
        private Villager.Profession profession = Villager.Profession.NONE;

        ZombieVillagerMob(StandInWorld world, Location location) {
            super(world, EntityType.ZOMBIE_VILLAGER, location);
        }

        @Override
        public String describe() {
            return super.describe() + ", " + this.profession + (this.baby ? ", baby" : "");
        }

        @Override
        public boolean isBaby() {
            return this.baby;
        }

        @Override
        public void setBaby(boolean flag) {
            this.baby = flag;
        }

        @Override
        public Villager.Profession getVillagerProfession() {
            return this.profession;
        }

        @Override
        public void setVillagerProfession(Villager.Profession profession) {
            this.profession = profession;
        }
    }
}
