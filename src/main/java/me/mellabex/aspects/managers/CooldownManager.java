/*
 * Tracks timed cooldowns as entries keyed by player UUID and a string id, each with an expiry time
 * in epoch milliseconds. Expiry is lazy: no timer runs, and an expired entry stays in the list
 * until hasCooldown is asked about it and removes it. Every lookup scans the whole list and takes
 * the first match.
 */
package me.mellabex.aspects.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.mellabex.aspects.cooldown.Cooldown;

import org.jetbrains.annotations.Nullable;

public class CooldownManager {

    private final List<Cooldown> cooldowns = new ArrayList<>();

    /**
     * No check is made for an existing entry with the same player and id; updateCooldown is the
     * path that replaces an entry instead.
     */
    public void addCooldown(Cooldown cooldown) {

        cooldowns.add(cooldown);

    }

    @SuppressWarnings("SameParameterValue")
    private void removeCooldown(UUID playerUUID, String id) {

        // Removes every entry that matches, not only the first.
        cooldowns.removeIf(cooldown -> cooldown.getPlayerUUID().equals(playerUUID) && cooldown.getId().equals(id));

    }

    @SuppressWarnings("SameParameterValue")
    public void updateCooldown(UUID playerUUID, String id, long expirationTimestamp) {

        Cooldown foundCooldown = cooldowns.stream()
                .filter(cooldown -> cooldown.getPlayerUUID().equals(playerUUID) && cooldown.getId().equals(id))
                .findFirst()
                .orElse(null);

        if(foundCooldown != null)
            foundCooldown.setExpirationTimestamp(expirationTimestamp);
        else
            addCooldown(new Cooldown(id, playerUUID, expirationTimestamp));

    }

    /**
     * Does no time check, so it can return an entry that has already expired.
     */
    @Nullable
    @SuppressWarnings("SameParameterValue")
    public Cooldown getCooldown(UUID playerUUID, String id) {

        return cooldowns.stream()
                .filter(cooldown -> cooldown.getPlayerUUID().equals(playerUUID) && cooldown.getId().equals(id))
                .findFirst()
                .orElse(null);

    }

    @SuppressWarnings("SameParameterValue")
    public boolean hasCooldown(UUID playerUUID, String id) {

        Optional<Cooldown> foundCooldown = cooldowns.stream()
                .filter(cooldown -> cooldown.getPlayerUUID().equals(playerUUID) && cooldown.getId().equals(id))
                .findFirst();

        if(foundCooldown.isPresent()) {

            Cooldown cooldown = foundCooldown.get();

            // With an expiry of 1000 ms, a check at 999 returns true. A check at 1000 removes all
            // entries for that player and id and returns false.
            if(System.currentTimeMillis() < cooldown.getExpirationTimestamp())
                return true;
            else
                removeCooldown(playerUUID, id);

        }

        return false;

    }

}
