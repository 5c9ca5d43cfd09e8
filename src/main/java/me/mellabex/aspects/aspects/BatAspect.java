package me.mellabex.aspects.aspects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.cooldown.Cooldown;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.events.PlayerAspectSelectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.managers.CooldownManager;
import me.mellabex.aspects.utils.Pair;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Grants flight while the aspect is active. Hits taken in flight add stacks that lower fly speed,
 * and three stacks ground the player for 30 seconds.
 */
public class BatAspect extends Aspect {

    private final AspectManager aspectManager;
    private final CooldownManager cooldownManager;
    /**
     * The Pair is mutated in place, so updating a count or expiry needs no put.
     */
    private final HashMap<UUID, Pair<Integer, Long>> flyHits; // Key = UUID; Value = Key = Hits, Value = cooldown expire

    public BatAspect(Aspects mainInstance) {

        super(mainInstance,
                "BatAspect",
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWU5OWRlZWY5MTlkYjY2YWMyYmQyOGQ2MzAyNzU2Y2NkNTdjN2Y4YjEyYjlkY2E4ZjQxYzNlMGEwNGFjMWNjIn19fQ==",
                HeartbeatEvent.class, EntityDamageByEntityEvent.class);

        this.flyHits = new HashMap<>();

        this.aspectManager = mainInstance.getAspectManager();
        this.cooldownManager = mainInstance.getCooldownManager();

    }

    /**
     * Swapping is refused while any hit stack remains or while the grounding cooldown is running.
     */
    @Override
    public boolean canSwap(Player player) {

        boolean canSwap = true;

        // Prevent aspect change if the player still has an active flying hit cooldown.
        if (this.flyHits.containsKey(player.getUniqueId()))
            canSwap = false;

        // Prevent aspect change if the player still has an active flying cooldown.
        if (this.cooldownManager.hasCooldown(player.getUniqueId(), "BatAspect-FlyCD"))
            canSwap = false;

        return canSwap;

    }

    @Override
    public void handle(Event event) {

        if (event instanceof PlayerAspectSelectEvent)
            this.onPlayerAspectSelect((PlayerAspectSelectEvent) event);
        else if (event instanceof PlayerAspectDeselectEvent)
            this.onPlayerAspectDeselect((PlayerAspectDeselectEvent) event);
        else if (event instanceof HeartbeatEvent)
            this.onHeartbeat();
        else if (event instanceof EntityDamageByEntityEvent)
            this.onEntityDamageByEntity((EntityDamageByEntityEvent) event);

    }

    private void onPlayerAspectSelect(PlayerAspectSelectEvent event) {

        Player player = event.getPlayer();

        // Start flying right away.
        this.startFlying(player);

    }

    /**
     * 0.1f is the default fly speed, so the base speed here is 0.06f.
     */
    private void startFlying(Player player) {

        // Set player's fly speed to 60% of the default value.
        player.setFlySpeed(0.1f * 0.6f);

        // Allow the player to fly.
        player.setAllowFlight(true);

        // Start flying.
        player.setFlying(true);

    }

    private void onPlayerAspectDeselect(PlayerAspectDeselectEvent event) {

        Player player = event.getPlayer();

        // Stop flying and reset fly speed.
        this.stopFlying(player);

    }

    private void stopFlying(Player player) {

        // Stop the player from flying.
        player.setFlying(false);

        // Prevent the player from flying.
        player.setAllowFlight(false);

        // Reset the player's fly speed back to the default value.
        player.setFlySpeed(0.1f);

    }

    /**
     * Each heartbeat removes one stack once 5000 ms have passed since the last hit or decay.
     * Entries of offline players are left untouched.
     */
    private void onHeartbeat() {

        // Loop through all fly hits.
        Iterator<Map.Entry<UUID, Pair<Integer, Long>>> flyHitIterator = this.flyHits.entrySet().iterator();

        while (flyHitIterator.hasNext()) {

            Map.Entry<UUID, Pair<Integer, Long>> entry = flyHitIterator.next();

            Player player = this.getMainInstance().getServer().getPlayer(entry.getKey());

            if (player != null && player.isOnline()) {

                Pair<Integer, Long> hitPair = entry.getValue();

                if (System.currentTimeMillis() >= hitPair.getValue()) {

                    // Reduce the hit count by one and restart the timer.
                    if (hitPair.getKey() > 1) {

                        hitPair.setKey(hitPair.getKey() - 1);
                        // Each remaining stack restarts the 5 s timer, so 2 stacks take about 10 s
                        // to clear completely.
                        hitPair.setValue(System.currentTimeMillis() + 5000);

                    } else
                        // If there is only one stack left remove the player from the flyHits map when the cooldown has run out.
                        flyHitIterator.remove();

                    this.updateStackEffects(entry.getKey());

                }

            }

        }

        // This re-enables flight after the grounding cooldown ends. Players who are already
        // allowed to fly are left alone.
        for (Player player : this.getMainInstance().getServer().getOnlinePlayers()) {

            Aspect aspect = this.aspectManager.getActiveAspect(player);

            // Continue to next player if the target player doesn't use this aspect.
            if (aspect == null || !aspect.getId().equals(this.getId()))
                continue;

            // Continue to next player if the player is already allowed to fly.
            if (player.getAllowFlight())
                continue;

            // Continue to next player if the player has an active flying cooldown.
            if (this.cooldownManager.hasCooldown(player.getUniqueId(), "BatAspect-FlyCD"))
                continue;

            // Start flying if none of the above skipped.
            this.startFlying(player);

        }

    }

    /**
     * Damage to this aspect's users from players or player-shot projectiles is raised by 50% in
     * flight and by 25% on the ground. Self-inflicted projectile hits are ignored.
     */
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {

        // Skip if the damaged entity isn't a player or the damager is neither a player nor a projectile.
        if (!(event.getEntity() instanceof Player) ||
                !(event.getDamager() instanceof Player || event.getDamager() instanceof Projectile))
            return;

        // Player damaged the player with a projectile.
        if (event.getDamager() instanceof Projectile) {

            // Get the projectile.
            Projectile projectile = (Projectile) event.getDamager();

            // Skip if the projectile wasn't shot by a player.
            if (!(projectile.getShooter() instanceof Player))
                return;

            // Cast shooter to a player.
            Player shooter = (Player) projectile.getShooter();

            // Skip the projectile event if the shooter hit themself.
            if (event.getEntity().getUniqueId().equals(shooter.getUniqueId()))
                return;

        }

        // Cast the damaged entity to a player.
        Player player = (Player) event.getEntity();

        // Skip the event if the player doesn't use this aspect.
        Aspect aspect = this.aspectManager.getActiveAspect(player);

        // Main aspect code
        if (aspect == null || !aspect.getId().equals(this.getId()))
            return;

        // Increase a flying player's damage taken by 50%.
        if (player.isFlying()) {

            // Set damage.
            event.setDamage(event.getDamage() * 1.5);

            // Increase hit count.
            if (this.flyHits.containsKey(player.getUniqueId())) {

                Pair<Integer, Long> hitPair = this.flyHits.get(player.getUniqueId());
                hitPair.setKey(hitPair.getKey() + 1);
                // Every new hit pushes the decay timer 5000 ms further, so continuous hits keep
                // the stacks from decaying.
                hitPair.setValue(System.currentTimeMillis() + 5000);

            } else // Player's first hit
                this.flyHits.put(player.getUniqueId(), new Pair<>(1, System.currentTimeMillis() + 5000));

            this.updateStackEffects(player.getUniqueId());

            // The entry is read again after updateStackEffects, which never removes it, so get()
            // is non-null here.
            player.sendMessage("You got hit while flying! Current Stacks: " + this.flyHits.get(player.getUniqueId()).getKey());

        } else // Increase player's damage taken while not flying by 25%.
            event.setDamage(event.getDamage() * 1.25);

    }

    /**
     * Applies the fly speed or grounding that matches the current stack count. It does nothing for
     * offline players.
     */
    private void updateStackEffects(UUID playerUUID) {

        Player player = this.getMainInstance().getServer().getPlayer(playerUUID);

        if (player != null && player.isOnline()) {

            if (this.flyHits.containsKey(playerUUID)) {

                // Worked values: 1 hit gives 0.1*(0.6-0.2)=0.04, 2 hits give 0.1*(0.6-0.4)=0.02,
                // and 3 or more ground the player.
                int hits = this.flyHits.get(playerUUID).getKey();

                // Temporarily disable flying if the player hasn't power to fly anymore.
                if (hits >= 3) {

                    // Add flying cooldown.
                    this.cooldownManager.addCooldown(new Cooldown("BatAspect-FlyCD", playerUUID, System.currentTimeMillis() + 30000));

                    this.stopFlying(player);

                } else
                    // 1st hit = 40%, 2nd hit = 20%
                    player.setFlySpeed((0.1f * (0.6f - (0.2f * hits))));

            } else
                // No stacks left, restore the base fly speed.
                player.setFlySpeed(0.1f * 0.6f);

        }

    }

}
