// Stand-in server for Aspects: a living entity, with health, max-health attribute, potion effects and a main hand.
package standin;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInLiving extends StandInEntity implements LivingEntity, EntityEquipment {

    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20.0;
    private ItemStack itemInMainHand = new ItemStack(Material.AIR);

    StandInLiving(StandInWorld world, EntityType type, Location location, UUID uniqueId) {
        super(world, type, location, uniqueId);
    }

    @Override
    void tick() {
        super.tick();
        // Durations of Integer.MAX_VALUE never drop here; the 1.16 game counts every effect down,
        // that one included.
        this.effects.replaceAll((type, effect) -> effect.getDuration() == Integer.MAX_VALUE ? effect
                : new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier(), effect.isAmbient(), effect.hasParticles(), effect.hasIcon()));
        this.effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    @Override
    public String describe() {
        return super.describe() + ", health " + this.health + "/" + this.getMaxHealth()
                + (this.effects.isEmpty() ? "" : ", effects " + this.effects.values());
    }

    double getMaxHealth() {
        // Fixed at 20 for every type; in the game it follows the type's attribute, a cow's being
        // 10.
        return 20.0;
    }

    /** Puts an effect on this entity once the server's EntityPotionEffectEvent for it went through. */
    void putEffect(PotionEffect effect) {
        this.effects.put(effect.getType(), effect);
    }

    @Override
    public double getHealth() {
        return this.health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > this.getMaxHealth())
            throw new IllegalArgumentException("Health must be between 0 and " + this.getMaxHealth());
        this.health = health;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.GENERIC_MAX_HEALTH ? this::getMaxHealth : null;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return this.world.getServer().addPotionEffect(this, effect, EntityPotionEffectEvent.Cause.PLUGIN);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        return this.addPotionEffect(effect);
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> effects) {
        boolean success = true;
        for (PotionEffect effect : effects)
            success &= this.addPotionEffect(effect);
        return success;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return this.effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return this.effects.get(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        this.effects.remove(type);
    }

    /** The player whose hit, or arrow, did the last damage. */
    @Override
    public Player getKiller() {
        // Only the last damage counts here; the game keeps a player credited about 100 ticks after
        // their hit, so a fall soon after still names them, and it credits hits by their tamed
        // wolf.
        if (!(this.getLastDamageCause() instanceof EntityDamageByEntityEvent))
            return null;
        Object damager = ((EntityDamageByEntityEvent) this.getLastDamageCause()).getDamager();
        if (damager instanceof Projectile)
            damager = ((Projectile) damager).getShooter();
        return damager instanceof Player ? (Player) damager : null;
    }

    @Override
    public EntityEquipment getEquipment() {
        return this;
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        // Only players pick items up in the stand-in world.
    }

    @Override
    public ItemStack getItemInMainHand() {
        return this.itemInMainHand;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        this.itemInMainHand = item == null ? new ItemStack(Material.AIR) : item;
    }
}
