/*
 * Checks the Cat aspect: night vision, no fall damage, creepers that cannot target a cat player,
 * and a glow that shows invisible players to cat players in range. The glow is read through
 * flagsSeenBy from the entity metadata packets each player received. In those flags, 0x40 is the
 * glowing bit GlowUtils sets and 0x20 is the bit the invisibility effect leaves.
 */
package me.mellabex.aspects.aspects;

import java.util.Arrays;
import java.util.Collections;

import me.mellabex.aspects.ServerTest;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CatAspectTest extends ServerTest {

    private Entity alex;

    @BeforeEach
    void selectCat() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "join Bob", "Steve /aspects select CatAspect", "tp Alex 10 64 0");
        this.alex = this.player("Alex");
    }

    @Test
    void catSeesInTheDarkLandsSoftlyAndCreepersLeaveItAlone() {
        assertTrue(this.player("Steve").hasPotionEffect(PotionEffectType.NIGHT_VISION));
        // Fall damage is cancelled only for the cat player; Alex takes the full 5.0.
        assertTrue(this.run("fall Steve 5").contains("damage to Steve cancelled"));
        assertTrue(this.run("fall Alex 5").contains("Alex takes 5.0 damage"));
        Mob creeper = (Mob) this.spawn(EntityType.CREEPER, 5);
        Mob zombie = (Mob) this.spawn(EntityType.ZOMBIE, 5);
        this.run("target " + creeper.getEntityId() + " Steve", "target " + zombie.getEntityId() + " Steve");
        // The creeper's targeting of Steve is cancelled, while the zombie's is kept.
        assertEquals(null, creeper.getTarget());
        assertEquals(this.player("Steve"), zombie.getTarget());
        this.run("Steve /aspects select CatAspect");
        assertFalse(this.player("Steve").hasPotionEffect(PotionEffectType.NIGHT_VISION));
    }

    @Test
    void invisiblePlayersGlowForTheCatPlayerAloneWhileInRange() {
        this.run("effect Alex INVISIBILITY 60", "tick 20", "tp Alex 50 64 0", "tick 20", "tp Alex 10 64 0", "tick 20",
                "cleareffect Alex INVISIBILITY", "tick 20", "effect Alex INVISIBILITY 60", "tick 20", "quit Alex");
        // Each step sends one packet: invisible in range gives 0x60, out of range at x 50 gives
        // 0x20, back in range 0x60, visible again 0x00, invisible again 0x60, and quitting clears
        // the glow to 0x20. Bob has no cat aspect and is sent nothing.
        assertEquals(Arrays.asList((byte) 0x60, (byte) 0x20, (byte) 0x60, (byte) 0x00, (byte) 0x60, (byte) 0x20), this.flagsSeenBy("Steve", this.alex));
        assertEquals(Collections.emptyList(), this.flagsSeenBy("Bob", this.alex));
    }

    @Test
    void glowEndsForEveryCatPlayerAndOnDeselect() {
        this.run("Bob /aspects select CatAspect", "effect Alex INVISIBILITY 60", "tick 20", "cleareffect Alex INVISIBILITY", "tick 20");
        assertEquals(Arrays.asList((byte) 0x60, (byte) 0x00), this.flagsSeenBy("Steve", this.alex));
        assertEquals(Arrays.asList((byte) 0x60, (byte) 0x00), this.flagsSeenBy("Bob", this.alex));
        this.run("effect Alex INVISIBILITY 60", "tick 20", "Steve /aspects select CatAspect");
        // Deselecting clears the glow for Steve alone while Alex is still invisible, so Steve's
        // last packet is 0x20.
        assertEquals(Arrays.asList((byte) 0x60, (byte) 0x00, (byte) 0x60, (byte) 0x20), this.flagsSeenBy("Steve", this.alex));
    }
}
