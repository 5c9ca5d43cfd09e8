/*
 * Checks the Bat aspect: flight on select, and the stacks that hits add while flying, each of
 * which slows flight until the bat is grounded. It also checks the damage factors for flying,
 * grounded, own-arrow and mob hits, and how stacks fade and deselecting lands the player.
 */
package me.mellabex.aspects.aspects;

import me.mellabex.aspects.ServerTest;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BatAspectTest extends ServerTest {

    private StandInPlayer steve;

    @BeforeEach
    void selectBat() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "Steve /aspects select BatAspect");
        this.steve = this.player("Steve");
    }

    @Test
    void threeHitsWhileFlyingGroundTheBatUntilTheFlyCooldownEnds() {
        assertTrue(this.steve.isFlying());
        assertEquals(0.06f, this.steve.getFlySpeed(), 1e-6);
        // Flying hits are taken at 1.5 times, so 4 becomes 6.0. Each stack takes 0.02 off the 0.06
        // fly speed, so the third leaves none and flight is taken away.
        assertTrue(this.run("hit Alex Steve 4").contains("Steve takes 6.0 damage"));
        assertEquals(0.04f, this.steve.getFlySpeed(), 1e-6);
        assertTrue(this.run("shoot Alex Steve 4").contains("Current Stacks: 2"));
        assertEquals(0.02f, this.steve.getFlySpeed(), 1e-6);
        this.run("hit Alex Steve 4");
        assertFalse(this.steve.getAllowFlight());

        this.expire("Steve", "AspectSwapCD");
        // While grounded, the aspect refuses a switch; flight comes back on the first check after
        // BatAspect-FlyCD runs out.
        assertTrue(this.run("Steve /aspects select CatAspect").contains("does not let you change"));
        this.run("tick 20");
        assertFalse(this.steve.isFlying());
        this.expire("Steve", "BatAspect-FlyCD");
        this.run("tick 20");
        assertTrue(this.steve.isFlying());
    }

    @Test
    void groundHitsOwnArrowsAndMobsHaveTheirOwnFactors() {
        // Steve's own arrow stays at 4.0 though he is flying. Grounded, a player's hit of 4
        // becomes 5.0 and a zombie's stays at 4.0.
        assertTrue(this.run("shoot Steve Steve 4").contains("Steve takes 4.0 damage"));
        this.steve.setFlying(false);
        assertTrue(this.run("hit Alex Steve 4").contains("Steve takes 5.0 damage"));
        int zombie = this.spawn(EntityType.ZOMBIE, 1).getEntityId();
        assertTrue(this.run("hit " + zombie + " Steve 4").contains("Steve takes 4.0 damage"));
    }

    @Test
    void aStackFadesAfterFiveSecondsAndDeselectingLands() throws InterruptedException {
        this.run("hit Alex Steve 4");
        // Stacks fade by wall-clock time, so the test really waits over five seconds before the
        // next tick checks them.
        Thread.sleep(5100);
        this.run("tick 20");
        assertEquals(0.06f, this.steve.getFlySpeed(), 1e-6);
        this.expire("Steve", "AspectSwapCD");
        this.run("Steve /aspects select BatAspect");
        assertFalse(this.steve.isFlying());
        // Deselecting lands Steve and restores 0.1, Bukkit's default fly speed.
        assertEquals(0.1f, this.steve.getFlySpeed(), 1e-6);
    }
}
