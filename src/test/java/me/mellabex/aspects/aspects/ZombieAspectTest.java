/*
 * Checks the Zombie aspect: villagers in range glow red for the zombie player alone, through
 * GlowUtils packets and a scoreboard team sent only to him. It also checks sun burning by day
 * under open sky, and the bonus a hurt zombie gets against mobs and villagers. teams collects, in
 * order, the SCOREBOARD_TEAM packets Steve received. The block placed at 0 80 0 shades Steve
 * during daytime ticks, as sunBurnsByDayUnderOpenSkyOnly shows.
 */
package me.mellabex.aspects.aspects;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.comphenix.protocol.events.PacketContainer;

import me.mellabex.aspects.ServerTest;

import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Villager;
import org.bukkit.entity.ZombieVillager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZombieAspectTest extends ServerTest {

    private StandInPlayer steve;

    @BeforeEach
    void selectZombie() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "Steve /aspects select ZombieAspect");
        this.steve = this.player("Steve");
    }

    private List<PacketContainer> teams() {
        return this.steve.getReceivedPackets().stream()
                .filter(packet -> packet.getType().toString().equals("SCOREBOARD_TEAM")).collect(Collectors.toList());
    }

    @Test
    void villagersInRangeGlowRedForTheZombiePlayerAlone() {
        Villager near = (Villager) this.spawn(EntityType.VILLAGER, 10);
        Villager other = (Villager) this.spawn(EntityType.VILLAGER, 12);
        this.run("block 0 80 0", "tick 20", "tp " + near.getEntityId() + " 100 64 0", "tick 20", "Steve /aspects select ZombieAspect");
        // Both villagers glow on the first tick. The near one is unmarked once moved to x 100, the
        // other only when Steve deselects. Alex is sent no packet at all.
        assertEquals(Arrays.asList((byte) 0x40, (byte) 0x00), this.flagsSeenBy("Steve", near));
        assertEquals(Arrays.asList((byte) 0x40, (byte) 0x00), this.flagsSeenBy("Steve", other));
        assertTrue(this.player("Alex").getReceivedPackets().isEmpty());

        List<PacketContainer> teams = this.teams();
        // The team mode field reads 0 to create the team with the near villager as its only entry,
        // 3 to add the other, and 1 to remove the team on deselect.
        assertEquals(Arrays.asList(0, 3, 1), teams.stream().map(team -> team.getIntegers().read(0)).collect(Collectors.toList()));
        assertEquals("Aspects#ZA", teams.get(0).getStrings().read(0));
        assertEquals(ChatColor.RED, teams.get(0).getEnumModifier(ChatColor.class, ChatColor.class).read(0));
        assertEquals(Collections.singletonList(near.getUniqueId().toString()), teams.get(0).getSpecificModifier(Collection.class).read(0));
    }

    @Test
    void deselectRemovesTheTeamSoThatReselectingMakesItAgain() {
        this.spawn(EntityType.VILLAGER, 10);
        this.run("block 0 80 0", "tick 20", "Steve /aspects select ZombieAspect");
        this.expire("Steve", "AspectSwapCD");
        this.run("Steve /aspects select ZombieAspect", "tick 20");
        // Deselecting removes the team, so reselecting sends a create again rather than an add.
        assertEquals(Arrays.asList(0, 1, 0), this.teams().stream().map(team -> team.getIntegers().read(0)).collect(Collectors.toList()));
    }

    @Test
    void changingWorldUnmarksVillagersAndTheSunStillBurns() {
        Villager villager = (Villager) this.spawn(EntityType.VILLAGER, 10);
        this.run("block 0 80 0", "tick 20", "tp Steve 0 64 0 nether", "tick 20");
        // Changing world unmarks the villager left behind, and Steve is still burning after the
        // move.
        assertEquals(Arrays.asList((byte) 0x40, (byte) 0x00), this.flagsSeenBy("Steve", villager));
        assertTrue(this.steve.getFireTicks() > 0);
    }

    @Test
    void sunBurnsByDayUnderOpenSkyOnly() {
        this.run("tick 20");
        assertTrue(this.steve.getFireTicks() > 0);
        this.steve.setFireTicks(0);
        this.run("block 0 80 0", "tick 20");
        assertEquals(0, this.steve.getFireTicks());
        // Moved out from under the block but at night, Steve does not burn either.
        this.run("tp Steve 5 64 5", "time 18000", "tick 20");
        assertEquals(0, this.steve.getFireTicks());
    }

    @Test
    void hurtZombiesHitHarderTurnVillagersAndSpreadFire() {
        LivingEntity near = (LivingEntity) this.spawn(EntityType.COW, 1);
        LivingEntity far = (LivingEntity) this.spawn(EntityType.COW, 3);
        this.steve.setHealth(10);
        this.steve.setFireTicks(100);
        this.run("hit Steve " + near.getEntityId() + " 4", "hit Steve " + far.getEntityId() + " 4");
        // At 10 of 20 health, Steve's hits are raised by 1.5, so 4 becomes 6 and leaves the cow at
        // 14.0. The fire on Steve spreads to the cow at x 1 for 60 ticks, but not to the one at x
        // 3.
        assertEquals(14.0, near.getHealth(), 1e-9);
        assertEquals(60, near.getFireTicks());
        assertEquals(0, far.getFireTicks());

        Villager villager = (Villager) this.spawn(EntityType.VILLAGER, 1);
        villager.setProfession(Villager.Profession.LIBRARIAN);
        villager.setBaby();
        // A killing hit, 14 times 1.5 making 21, turns the villager into a zombie villager that
        // keeps its profession and stays a baby.
        this.run("hit Steve " + villager.getEntityId() + " 14");
        assertFalse(villager.isValid());
        ZombieVillager zombieVillager = (ZombieVillager) this.server.getWorld().getEntities().stream()
                .filter(ZombieVillager.class::isInstance).findFirst().orElse(null);
        assertEquals(Villager.Profession.LIBRARIAN, zombieVillager.getVillagerProfession());
        assertTrue(zombieVillager.isBaby());
    }
}
