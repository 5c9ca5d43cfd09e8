/*
 * Checks the Wolf aspect: night hits that scale with the moon phase, and a pack of wolves called
 * when another player hits the wolf player. The pack leaves when its entities expire or when its
 * owner quits. wolves lists every wolf in the world.
 */
package me.mellabex.aspects.aspects;

import java.util.List;
import java.util.stream.Collectors;

import me.mellabex.aspects.ServerTest;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Wolf;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WolfAspectTest extends ServerTest {

    @BeforeEach
    void selectWolf() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "Steve /aspects select WolfAspect");
    }

    private List<Wolf> wolves() {
        return this.server.getWorld().getEntities().stream().filter(Wolf.class::isInstance).map(Wolf.class::cast).collect(Collectors.toList());
    }

    @Test
    void nightHitsGrowWithTheMoon() {
        // Days 0 to 7 of the moon's cycle, from full moon over new moon (day 4) back to waxing gibbous.
        double[] factors = {2.3, 1.7, 1.4, 1.2, 1.0, 1.2, 1.4, 1.7};
        for (int day = 0; day < 8; day++) {
            LivingEntity cow = (LivingEntity) this.spawn(EntityType.COW, 1);
            // Tick 18000 of each day is night, and day modulo 8 is the moon phase; on day 0, full
            // moon, a hit of 5 becomes 11.5, leaving 8.5.
            this.run("time " + (day * 24000 + 18000), "hit Steve " + cow.getEntityId() + " 5");
            assertEquals(20 - 5 * factors[day], cow.getHealth(), 1e-9);
        }
        LivingEntity cow = (LivingEntity) this.spawn(EntityType.COW, 1);
        // By day no factor applies, so 5 damage leaves 15.0.
        this.run("time 6000", "hit Steve " + cow.getEntityId() + " 5");
        assertEquals(15.0, cow.getHealth(), 1e-9);
    }

    @Test
    void fightingPlayersCallsAPackThatLeavesAgain() {
        this.run("hit Alex Steve 2", "tick 20");
        assertEquals(3, this.wolves().size());
        for (Wolf wolf : this.wolves()) {
            assertEquals(this.player("Steve"), wolf.getOwner());
            assertEquals(this.player("Alex"), wolf.getTarget());
        }
        this.run("hit Alex Steve 2", "tick 20");
        // A second hit while WolfAspect-WolfpackCD runs calls no further wolves.
        assertEquals(3, this.wolves().size());
        // Setting every stored expiration to 0 makes the next check remove the pack as if its time
        // had passed.
        this.plugin.getEntityManager().getStoredEntities().replaceAll((entity, expiration) -> 0L);
        this.run("tick 20");
        assertTrue(this.wolves().isEmpty());

        this.expire("Steve", "WolfAspect-WolfpackCD");
        this.run("hit Alex Steve 2", "tick 20", "quit Steve");
        // A pack called just before its owner quits is removed with him.
        assertTrue(this.wolves().isEmpty());
    }
}
