package me.mellabex.aspects.aspects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.mellabex.aspects.Aspects;
import me.mellabex.aspects.events.HeartbeatEvent;
import me.mellabex.aspects.events.PlayerAspectDeselectEvent;
import me.mellabex.aspects.events.PlayerAspectSelectEvent;
import me.mellabex.aspects.managers.AspectManager;
import me.mellabex.aspects.utils.GlowUtils;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gives night vision, no fall damage and immunity to being targeted by creepers. It also shows
 * invisible players within 42 blocks as glowing, but only to the aspect holder.
 */
public class CatAspect extends Aspect {

    private final AspectManager aspectManager;

    /**
     * Holds Player objects, not UUIDs, so entries must be dropped when marked players become
     * invalid or quit.
     */
    private final HashMap<UUID, Collection<Player>> markedPlayers; // Key = Player UUID, Value = Marked Players

    public CatAspect(Aspects mainInstance) {

        super(mainInstance,
                "CatAspect",
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzM2OTc1NTZiMTczYmU4ZDM5YmY5NzBmOGU4ZGRlYjE2MmE1NzY5Mzk1ZmEwNGEzZTI1MjY1MmM2YTQ5MmMyIn19fQ==",
                HeartbeatEvent.class, EntityDamageEvent.class, EntityTargetLivingEntityEvent.class, PlayerQuitEvent.class);

        this.markedPlayers = new HashMap<>();

        this.aspectManager = mainInstance.getAspectManager();

    }

    @Override
    public boolean canSwap(Player player) {

        // Players can always change their aspect immediately.

        return true;

    }

    @Override
    public void handle(Event event) {

        if (event instanceof PlayerAspectSelectEvent)
            this.onPlayerAspectSelect((PlayerAspectSelectEvent) event);
        else if (event instanceof PlayerAspectDeselectEvent)
            this.onPlayerAspectDeselect((PlayerAspectDeselectEvent) event);
        else if (event instanceof HeartbeatEvent)
            this.onHeartbeat();
        else if (event instanceof EntityDamageEvent)
            this.onEntityDamage((EntityDamageEvent) event);
        else if (event instanceof EntityTargetLivingEntityEvent)
            this.onEntityTargetLivingEntity((EntityTargetLivingEntityEvent) event);
        else if (event instanceof PlayerQuitEvent)
            this.onPlayerQuit((PlayerQuitEvent) event);

    }

    private void onPlayerAspectSelect(PlayerAspectSelectEvent event) {

        Player player = event.getPlayer();

        // Add night vision.
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 0, false, false), true);

    }

    private void onPlayerAspectDeselect(PlayerAspectDeselectEvent event) {

        Player player = event.getPlayer();

        // Remove night vision.
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);

        // Remove glow from marked players if there are any.
        // TODO: Find out if #setGlowing is always better than sending the glow packet.
        if (this.markedPlayers.containsKey(player.getUniqueId())) {

            // Each marked player is unglowed before the list is dropped; otherwise the glow would
            // stay visible on the client.
            this.markedPlayers.get(player.getUniqueId()).forEach(markedPlayer -> GlowUtils.sendGlowPacket(player, markedPlayer, false));

            this.markedPlayers.remove(player.getUniqueId());

        }

    }

    private void onHeartbeat() {

        for (Player player : this.getMainInstance().getServer().getOnlinePlayers()) {

            Aspect aspect = this.aspectManager.getActiveAspect(player);

            // Continue to the next player if the player doesn't use this aspect.
            if (aspect == null || !aspect.getId().equals(this.getId()))
                continue;

            // Find all invisible players within 42 blocks.
            List<Player> nearbyPlayers = player.getNearbyEntities(42, 42, 42).stream().filter(entity -> entity.getType() == EntityType.PLAYER && ((Player) entity).hasPotionEffect(PotionEffectType.INVISIBILITY) && player.getLocation().distance(entity.getLocation()) <= 42).map(entity -> (Player) entity).collect(Collectors.toList());

            // TODO: Check performance of glow packets
            // Mark each nearby invisible player with a client-sided glow effect.
            for (Player nearbyPlayer : nearbyPlayers) {

                // The glow packet is sent only once per viewer and target pair.
                if (this.isMarked(player.getUniqueId(), nearbyPlayer.getUniqueId()))
                    continue;

                // Mark the nearby player
                GlowUtils.sendGlowPacket(player, nearbyPlayer, true);

                if (this.markedPlayers.containsKey(player.getUniqueId())) {

                    // Get the player's marked entities.
                    Collection<Player> currentlyMarkedPlayers = this.markedPlayers.get(player.getUniqueId());

                    // Add the nearby player to the player's marked players.
                    currentlyMarkedPlayers.add(nearbyPlayer);

                } else
                    this.markedPlayers.put(player.getUniqueId(), new ArrayList<>(Collections.singletonList(nearbyPlayer)));

            }

            // Remove all invalid players and unmark all entities which are no longer invisible or no longer in range.
            for (Map.Entry<UUID, Collection<Player>> entry : this.markedPlayers.entrySet()) {

                // Only the current viewer's list is cleaned here; the other viewers are handled in
                // their own iterations.
                if (!entry.getKey().equals(player.getUniqueId()))
                    continue;

                Collection<Player> currentlyMarkedPlayers = entry.getValue();

                Iterator<Player> markedPlayerIterator = currentlyMarkedPlayers.iterator();

                while (markedPlayerIterator.hasNext()) {

                    Player markedPlayer = markedPlayerIterator.next();

                    // Remove the invalid player from the current player's marked entities.
                    if (!markedPlayer.isValid()) {

                        // Invalid players are dropped without an unglow packet.
                        markedPlayerIterator.remove();

                        continue;

                    }

                    // Unmark player if he isn't invisible anymore, is in another world or is further than 42 blocks away.
                    if (!player.getWorld().equals(markedPlayer.getWorld()) || player.getLocation().distance(markedPlayer.getLocation()) > 42 || !markedPlayer.hasPotionEffect(PotionEffectType.INVISIBILITY)) {

                        GlowUtils.sendGlowPacket(player, markedPlayer, false);

                        markedPlayerIterator.remove();

                    }

                }

            }

        }

    }

    private boolean isMarked(UUID playerUUID, UUID targetPlayerUUID) {

        // Checks if the player with the uuid targetPlayerUUID has already been marked by the player with the uuid playerUUID.
        return this.markedPlayers.containsKey(playerUUID) && this.markedPlayers.get(playerUUID).stream().anyMatch(player -> player.getUniqueId().equals(targetPlayerUUID));

    }

    private void onEntityDamage(EntityDamageEvent event) {

        if (!(event.getEntity() instanceof Player))
            return;

        Player player = (Player) event.getEntity();

        Aspect aspect = this.aspectManager.getActiveAspect(player);

        // Main aspect code
        if (aspect != null && aspect.getId().equals(this.getId()) && event.getCause() == EntityDamageEvent.DamageCause.FALL)
            event.setCancelled(true);

    }

    private void onEntityTargetLivingEntity(EntityTargetLivingEntityEvent event) {

        // Skip if the targeted entity isn't a player.
        if (!(event.getTarget() instanceof Player))
            return;

        Player player = (Player) event.getTarget();

        Aspect aspect = this.aspectManager.getActiveAspect(player);

        // Main aspect code
        if (aspect != null && aspect.getId().equals(this.getId()) && event.getEntityType() == EntityType.CREEPER)
            event.setCancelled(true);

    }

    /**
     * The quitter's own list is dropped without packets, since they are leaving. The quitter is
     * then unglowed for every online viewer who had marked them.
     */
    private void onPlayerQuit(PlayerQuitEvent event) {

        Player player = event.getPlayer();

        // Remove own marked player list.
        this.markedPlayers.remove(player.getUniqueId());

        // Get all entries which contain the current player in their marked player list.
        List<UUID> targetUUIDs = this.markedPlayers.entrySet().stream().filter((entry) -> entry.getValue().contains(player)).map(Map.Entry::getKey).collect(Collectors.toList());

        // Unmark the quitting player
        for (UUID uuid : targetUUIDs) {

            Player aspectPlayer = this.getMainInstance().getServer().getPlayer(uuid);

            Collection<Player> currentlyMarkedPlayers = this.markedPlayers.get(uuid);

            // Remove the quitting player from the current player's marked entities.
            currentlyMarkedPlayers.remove(player);

            // Un-glow the player for other aspect players.
            if (aspectPlayer != null && aspectPlayer.isOnline())
                GlowUtils.sendGlowPacket(aspectPlayer, player, false);

        }

    }

}
