/*
 * Checks the Witch aspect, which must be unlocked first. It covers a tamed cat familiar kept in
 * the entity manager, a heal below half health, and the factors on magic damage and splash
 * effects. It also covers a luck and looting reroll of drops from kills near the cat. cat returns
 * the first Cat among the stored entities, or null once it is gone.
 */
package me.mellabex.aspects.aspects;

import me.mellabex.aspects.ServerTest;

import org.bukkit.entity.Cat;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WitchAspectTest extends ServerTest {

    private StandInPlayer steve;

    @BeforeEach
    void selectWitch() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "op Steve", "Steve /aspects unlock Steve WitchAspect", "Steve /aspects select WitchAspect");
        this.steve = this.player("Steve");
    }

    private Cat cat() {
        return (Cat) this.plugin.getEntityManager().getStoredEntities().keySet().stream().filter(Cat.class::isInstance).findFirst().orElse(null);
    }

    @Test
    void catIsSafeFromItsOwnerAndRespawnsAfterItsDeath() {
        Cat cat = this.cat();
        assertTrue(cat.isTamed());
        assertEquals(Cat.Type.ALL_BLACK, cat.getCatType());
        assertEquals(this.steve, cat.getOwner());
        assertEquals("\u00a75Familiar", cat.getCustomName());
        // Both the owner's hit and his shot on the cat are cancelled, so its health stays at 20.0.
        assertTrue(this.run("hit Steve " + cat.getEntityId() + " 5", "shoot Steve " + cat.getEntityId() + " 5").contains("cancelled"));
        assertEquals(20.0, cat.getHealth());
        // A killing hit by another player leaves no drops or experience and takes the cat out of
        // the stored entities.
        assertTrue(this.run("hit Alex " + cat.getEntityId() + " 30").contains("dies, drops [] and 0 experience"));
        assertNull(this.cat());

        this.expire("Steve", "AspectSwapCD");
        // The switch is refused while the cat is dead. After WitchAspect-CatRespawnCD runs out,
        // the next check spawns a new cat, and deselecting removes it.
        assertTrue(this.run("Steve /aspects select BatAspect").contains("does not let you change"));
        this.expire("Steve", "WitchAspect-CatRespawnCD");
        this.run("tick 20");
        assertNotEquals(cat, this.cat());
        this.run("Steve /aspects select WitchAspect");
        assertNull(this.cat());
    }

    @Test
    void healPotionBelowHalfHealthAndMagicAndEffectFactors() {
        this.run("health Steve 8", "tick 21");
        // At 8 of 20 health Steve is below half and is healed by 5.2 to 13.2; set to 8 again, he
        // gets no second heal within the next 20 ticks.
        assertEquals(13.2, this.steve.getHealth(), 1e-9);
        this.run("health Steve 8", "tick 20");
        assertEquals(8.0, this.steve.getHealth());
        this.run("hit Alex Steve 5 MAGIC");
        // Magic damage is taken at 0.7, so a hit of 5 costs 3.5 and takes health from 8 to 4.5.
        assertEquals(4.5, this.steve.getHealth(), 1e-9);

        this.run("effect Steve SPEED 10 0 POTION_SPLASH", "effect Steve POISON 10 0 POTION_SPLASH");
        this.steve.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 200, 0));
        // Splash effects of 10 seconds, 200 ticks, are lengthened by 1.3 for speed, to 260, and
        // shortened by 0.7 for poison, to 140. An effect added directly keeps its 200.
        assertEquals(260, this.steve.getPotionEffect(PotionEffectType.SPEED).getDuration());
        assertEquals(140, this.steve.getPotionEffect(PotionEffectType.POISON).getDuration());
        assertEquals(200, this.steve.getPotionEffect(PotionEffectType.JUMP).getDuration());
    }

    @Test
    void killsNearTheCatRollTheLootAgainWithLuckAndLooting() {
        this.run("effect Steve LUCK 600 1", "hold Steve DIAMOND_SWORD 3");
        StringBuilder output = new StringBuilder();
        // The reroll is left to chance, so forty kills near the cat are made and only one of them
        // needs to show it; at x 100, none of forty may.
        for (int i = 0; i < 40; i++)
            output.append(this.run("hit Steve " + this.spawn(EntityType.COW, 2).getEntityId() + " 30"));
        assertTrue(output.toString().contains("rolled with luck 3.0, looting 3"));

        this.run("tp Steve 100 64 0");
        for (int i = 0; i < 40; i++)
            assertFalse(this.run("hit Steve " + this.spawn(EntityType.COW, 100).getEntityId() + " 30").contains("luck 3.0"));
    }
}
