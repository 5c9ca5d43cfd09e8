/*
 * Drives each /aspects subcommand through console lines and checks the reply it prints and the
 * state it leaves. Covered are select with its cooldown and refusals, unlock and lock on the saved
 * list, and reload of the data files. The answers to unknown, forbidden and incomplete commands
 * are checked too. Every test starts from the same server, in which Steve joined as a plain player
 * and Alex as an operator.
 */
package me.mellabex.aspects;

import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandTest extends ServerTest {

    @BeforeEach
    void startServer() throws Exception {
        this.start(false);
        this.run("join Steve", "join Alex", "op Alex");
    }

    @Test
    void selectAnswersEachSwitchStatus() {
        assertTrue(this.run("Steve /aspects select BatAspect").contains("You are now a"));
        // A second switch right after the first is stopped by the 30-second AspectSwapCD, which
        // expire then clears for the next steps.
        assertTrue(this.run("Steve /aspects select CatAspect").contains("only change your aspect every 30 seconds"));
        this.expire("Steve", "AspectSwapCD");
        assertTrue(this.run("Steve /aspects select WitchAspect").contains("not unlocked that aspect"));
        this.run("hit Alex Steve 1");
        // Once hit, the Bat aspect refuses a switch to Cat, yet selecting Bat again still goes
        // through and deselects it, leaving no active aspect.
        assertTrue(this.run("Steve /aspects select CatAspect").contains("does not let you change"));
        assertTrue(this.run("Steve /aspects select BatAspect").contains("You are no longer a"));
        assertNull(this.plugin.getAspectManager().getActiveAspect(this.player("Steve")));
        assertTrue(this.run("Steve /aspects select Nope").contains("no aspect with that id"));
    }

    @Test
    void unlockAndLockChangeTheSavedList() {
        String path = "unlocked-aspects." + this.player("Steve").getUniqueId();
        // Unlocking is saved to storage.yml at once; unlocking twice or locking twice gets its own
        // reply.
        assertTrue(this.run("Alex /aspects unlock Steve WitchAspect").contains("has been unlocked"));
        assertEquals(Collections.singletonList("WitchAspect"), this.dataFile("storage.yml").getStringList(path));
        assertTrue(this.run("Alex /aspects unlock Steve WitchAspect").contains("already unlocked"));
        assertTrue(this.run("Alex /aspects lock Steve WitchAspect").contains("has been locked"));
        assertEquals(Collections.emptyList(), this.dataFile("storage.yml").getStringList(path));
        assertTrue(this.run("Alex /aspects lock Steve WitchAspect").contains("has not unlocked"));
        // Bob never joined, so he is reported as not online.
        assertTrue(this.run("Alex /aspects unlock Bob WitchAspect").contains("not online"));
        assertTrue(this.run("Alex /aspects lock Steve Nope").contains("no aspect with that id"));
    }

    @Test
    void reloadReadsLangAndStorageAgain() throws Exception {
        YamlConfiguration lang = this.dataFile("lang.yml");
        lang.set("files-reloaded", "Read again.");
        lang.save(this.dataPath("lang.yml"));
        YamlConfiguration storage = this.dataFile("storage.yml");
        storage.set("unlocked-aspects." + this.player("Steve").getUniqueId(), Collections.singletonList("WitchAspect"));
        storage.save(this.dataPath("storage.yml"));

        // The files were changed on disk behind the running plugin; the reload command makes it
        // read them again, so its reply already uses the edited text.
        assertTrue(this.run("Alex /aspects reload").contains("Read again."));
        assertEquals(Collections.singletonList("WitchAspect"), this.plugin.getAspectManager().getUnlockedPlayerAspects(this.player("Steve")));
    }

    @Test
    void handlerAnswersUnknownForbiddenAndMalformedCommands() {
        assertTrue(this.run("Steve /aspects").contains("Unknown command. Use /aspects"));
        assertTrue(this.run("Steve /aspects fly").contains("Unknown command. Use /aspects"));
        assertTrue(this.run("Steve /aspects reload").contains("do not have permission"));
        // A subcommand with too few arguments answers with its usage line.
        assertTrue(this.run("Steve /aspects select").contains("/aspects select <aspect>"));
        assertTrue(this.run("Alex /aspects lock Steve").contains("/aspects lock <player> <aspect id>"));
        // A line with no player name runs as the console, which may reload; its reply is printed
        // under the console's tag.
        assertTrue(this.run("/aspects reload").contains("[console]"));
    }
}
