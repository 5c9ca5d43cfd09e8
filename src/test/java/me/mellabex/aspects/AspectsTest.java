/*
 * Checks the plugin's lifecycle: what enabling creates and registers, the heartbeat it fires, and
 * what disabling removes and saves. It also checks how storage.yml and lang.yml carry aspects and
 * messages over a quit and a full restart. A restart is a stop followed by another start on the
 * same folder, so the second run reads back the data files the first one wrote.
 */
package me.mellabex.aspects;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import me.mellabex.aspects.aspects.Aspect;
import me.mellabex.aspects.events.HeartbeatEvent;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AspectsTest extends ServerTest {

    @Test
    void enablesFromPluginYmlAndCleansUpOnDisable() throws Exception {
        this.start(false);
        assertTrue(this.dataPath("config.yml").isFile());
        assertTrue(this.dataPath("lang.yml").isFile());
        assertTrue(this.dataPath("storage.yml").isFile());
        assertEquals(Arrays.asList("BatAspect", "CatAspect", "ChickenAspect", "WitchAspect", "WolfAspect", "ZombieAspect"),
                this.plugin.getAspectManager().getRegisteredAspects().stream().map(Aspect::getId).collect(Collectors.toList()));
        assertNull(this.plugin.getEconomy());

        // A one-element array lets the anonymous listener count into it, since a captured local
        // must stay effectively final.
        int[] heartbeats = {0};
        this.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onHeartbeat(HeartbeatEvent event) {
                heartbeats[0]++;
            }
        }, this.plugin);
        this.run("join Steve", "op Steve", "Steve /aspects unlock Steve WitchAspect", "Steve /aspects select WitchAspect", "tick 40");
        // Forty ticks give two heartbeats, one every 20 ticks.
        assertEquals(2, heartbeats[0]);

        // With Witch selected, its cat is the stored entity taken here; stopping the server must
        // remove it from the world and save the active aspect.
        Entity cat = this.plugin.getEntityManager().getStoredEntities().keySet().iterator().next();
        String uuid = this.player("Steve").getUniqueId().toString();
        this.server.stop();
        assertFalse(cat.isValid());
        assertEquals("WitchAspect", this.dataFile("storage.yml").getString("aspects." + uuid + ".active-aspect"));
    }

    @Test
    void storageKeepsAspectsOverQuitAndRestart() throws Exception {
        this.start(false);
        this.run("join Steve", "op Steve", "Steve /aspects unlock Steve WitchAspect", "Steve /aspects select BatAspect");
        String uuid = this.player("Steve").getUniqueId().toString();
        this.run("quit Steve");
        assertEquals("BatAspect", this.dataFile("storage.yml").getString("aspects." + uuid + ".active-aspect"));
        // Joining again applies the saved aspect, so the selection message is sent again.
        assertTrue(this.run("join Steve").contains("You are now a"));

        this.server.stop();
        this.start(false);
        this.run("join Steve");
        assertEquals("BatAspect", this.plugin.getAspectManager().getActiveAspect(this.player("Steve")).getId());
        // The unlocked list holds only WitchAspect; the Bat aspect that was selected is kept as
        // the active aspect alone.
        assertEquals(Collections.singletonList("WitchAspect"), this.plugin.getAspectManager().getUnlockedPlayerAspects(this.player("Steve")));
    }

    @Test
    void startAddsMissingLangKeysAndKeepsEditedValues() throws Exception {
        this.start(false);
        this.server.stop();
        YamlConfiguration lang = this.dataFile("lang.yml");
        // Setting a key to null removes it from the file, so the next start finds one default
        // missing and one value edited.
        lang.set("aspect-bought", null);
        lang.set("files-reloaded", "Reloaded!");
        lang.save(this.dataPath("lang.yml"));

        this.start(false);
        // The missing key comes back with its default text, colour code still in & form, while the
        // edited value is left as it was.
        assertEquals("&aYou bought the aspect.", this.dataFile("lang.yml").getString("aspect-bought"));
        assertEquals("Reloaded!", this.dataFile("lang.yml").getString("files-reloaded"));
    }
}
