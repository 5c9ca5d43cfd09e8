/*
 * Records when one cooldown, keyed by an id string and a player's UUID, runs out, and formats the
 * time left for display. The expiry can be moved while the object lives; the id and the player are
 * fixed.
 */
package me.mellabex.aspects.cooldown;

import java.time.LocalTime;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class Cooldown {

    private final String id;

    private final UUID playerUUID;

    /**
     * Epoch milliseconds, as compared with System.currentTimeMillis() below.
     */
    private long expirationTimestamp;

    public Cooldown(@NotNull String id, @NotNull UUID playerUUID, long expirationTimestamp) {
        this.id = id;
        this.playerUUID = playerUUID;
        this.expirationTimestamp = expirationTimestamp;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setExpirationTimestamp(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    @NotNull
    public String getRemainingTimeFormatted() {
        // Time already past clamps to zero, and the division truncates. For example, 3,725,400 ms
        // left gives 3725 seconds: "01" for the hours, then ":02:05" from 00:02:05, so the result
        // is "01:02:05".
        long remainingSeconds = Math.max(0, (this.expirationTimestamp - System.currentTimeMillis()) / 1000);

        // LocalTime holds one day at most, so the hours are written before its minutes and seconds.
        return String.format("%02d", remainingSeconds / 3600) + LocalTime.ofSecondOfDay(remainingSeconds % 3600).toString().substring(2);
    }
}
