/*
 * Checks the Chicken aspect: slow falling, and an egg item it drops that gives one of three buffs
 * to whoever picks it up. At first only its owner can take it, and others can after five seconds.
 * egg returns the last Item in the world's entity list, and hasBuff tells whether any of the three
 * effects is on.
 */
package me.mellabex.aspects.aspects;

import java.util.Arrays;

import me.mellabex.aspects.ServerTest;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChickenAspectTest extends ServerTest {

    @BeforeEach
    void selectChicken() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "Steve /aspects select ChickenAspect", "tp Steve 20 64 0");
    }

    private Item egg() {
        return (Item) this.server.getWorld().getEntities().stream().filter(Item.class::isInstance).reduce((first, last) -> last).orElse(null);
    }

    private boolean hasBuff(LivingEntity entity) {
        return Arrays.asList(PotionEffectType.DAMAGE_RESISTANCE, PotionEffectType.REGENERATION, PotionEffectType.INCREASE_DAMAGE).stream()
                .anyMatch(entity::hasPotionEffect);
    }

    @Test
    void eggDropsEachMinuteAndOnlyItsOwnerTakesItAtFirst() {
        assertTrue(this.player("Steve").hasPotionEffect(PotionEffectType.SLOW_FALLING));
        this.run("tick 20");
        Item egg = this.egg();
        assertEquals("\u00a7e\u00a7lCHICKEN BUFF", egg.getCustomName());
        assertTrue(egg.isGlowing());
        // With Steve away and Alex on the egg, particles show, but the egg stays and Alex gets no
        // buff.
        assertTrue(this.run("tp Steve 40 64 0", "tp Alex 20 64 0", "tick 40").contains("particle REDSTONE"));
        assertTrue(egg.isValid());
        assertFalse(this.hasBuff(this.player("Alex")));

        // Back on the egg, Steve takes it within one tick: a sound plays to him, the egg is
        // removed and a buff is given.
        assertTrue(this.run("tp Steve 20 64 0", "tick 1").contains("[Steve] sound"));
        assertFalse(egg.isValid());
        assertTrue(this.hasBuff(this.player("Steve")));
        this.expire("Steve", "ChickenAspect-DropEggCD");
        // Once ChickenAspect-DropEggCD runs out, the next check drops another egg.
        assertTrue(this.run("tick 20").contains("1 EGG"));
    }

    @Test
    void othersTakeTheEggAfterFiveSeconds() throws InterruptedException {
        this.run("tick 20", "tp Steve 40 64 0", "tp Alex 20 64 0");
        Item egg = this.egg();
        // The five seconds are wall-clock time, so the test sleeps past them before the tick lets
        // Alex take the egg.
        Thread.sleep(5100);
        this.run("tick 20");
        assertFalse(egg.isValid());
        assertTrue(this.hasBuff(this.player("Alex")));
    }
}
