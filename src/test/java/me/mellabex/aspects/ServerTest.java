package me.mellabex.aspects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;


import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server on a fresh folder, loads Aspects from target/classes through its plugin.yml, and runs
 * console lines as the README lists them.
 */
public abstract class ServerTest {

    /**
     * JUnit makes a fresh folder per test; restarts within one test reuse it, which the storage
     * tests rely on.
     */
    @TempDir
    protected File folder;

    protected StandInServer server;

    protected Aspects plugin;

    /**
     * Kept over restarts, so run() can slice what each call printed by byte offset.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    protected void start(boolean vault) throws Exception {
        // Autoflush, so each printed line is in the buffer before run() reads it.
        this.server = new StandInServer(this.folder, new PrintStream(this.output, true, "UTF-8"), vault);
        this.server.load(new File("target/classes"));
        this.plugin = (Aspects) this.server.getPlugin();
    }

    @AfterEach
    void stop() {
        // Null when the test failed before start().
        if (this.server != null)
            this.server.stop();
    }

    /** Runs console lines, and returns what they printed. */
    protected String run(String... lines) {
        // Offset before the lines run; only the bytes after it are returned.
        int start = this.output.size();
        Arrays.stream(lines).forEach(this.server::run);
        byte[] bytes = this.output.toByteArray();
        return new String(bytes, start, bytes.length - start, StandardCharsets.UTF_8);
    }

    protected StandInPlayer player(String name) {
        return (StandInPlayer) this.server.getPlayer(name);
    }

    protected Entity spawn(EntityType type, double x) {
        return this.server.getWorld().spawnEntity(new Location(this.server.getWorld(), x, 64, 0), type);
    }

    /** Lets a cooldown of the player run out, as if its time had passed. */
    protected void expire(String name, String cooldownId) {
        this.plugin.getCooldownManager().updateCooldown(this.player(name).getUniqueId(), cooldownId, 0);
    }

    /** A file of the plugin's data folder. */
    protected File dataPath(String name) {
        // The plugin's data folder sits under plugins/Aspects in the test folder.
        return new File(this.folder, "plugins/Aspects/" + name);
    }

    protected YamlConfiguration dataFile(String name) {
        return YamlConfiguration.loadConfiguration(this.dataPath(name));
    }

    /** The flags byte of each entity metadata packet the player received about the entity, oldest first. */
    protected List<Byte> flagsSeenBy(String name, Entity target) {
        // Only the first watchable object is read and cast to Byte, so each matching packet must
        // start with the flags entry.
        return this.player(name).getReceivedPackets().stream()
                .filter(packet -> packet.getType().toString().equals("ENTITY_METADATA") && packet.getIntegers().read(0) == target.getEntityId())
                .map(packet -> (Byte) packet.getWatchableCollectionModifier().read(0).get(0).getValue())
                .collect(Collectors.toList());
    }
}
