// Stand-in server for Aspects: an online player, whose messages, opened inventories, sounds and packets go to the console.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer extends StandInLiving implements Player {

    private final String name;
    private final List<PacketContainer> receivedPackets = new ArrayList<>();
    private float flySpeed = 0.1f;
    private boolean allowFlight;
    private boolean flying;
    private InventoryView openInventory;

    StandInPlayer(StandInWorld world, String name, Location location) {
        super(world, EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override
    public String describe() {
        return super.describe() + ", flying " + this.flying + " (allowed " + this.allowFlight + ", speed " + this.flySpeed + ")";
    }

    @Override
    public String toString() {
        return this.name;
    }

    /** The packets sent to this player through ProtocolLib, oldest first. */
    public List<PacketContainer> getReceivedPackets() {
        return this.receivedPackets;
    }

    public void receivePacket(PacketContainer packet) {
        this.receivedPackets.add(packet);
        this.sendMessage("packet " + packet);
    }

    @Override
    public void sendMessage(String message) {
        this.world.getServer().print("[" + this.name + "] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return this.world.getServer().hasPermission(this, name);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isOnline() {
        return this.world.getServer().getPlayer(this.getUniqueId()) == this;
    }

    @Override
    public boolean isOp() {
        return this.world.getServer().isOp(this.name);
    }

    @Override
    public float getFlySpeed() {
        return this.flySpeed;
    }

    @Override
    public void setFlySpeed(float value) {
        if (value < -1 || value > 1)
            throw new IllegalArgumentException(value + " is not between -1 and 1");
        this.flySpeed = value;
    }

    @Override
    public boolean getAllowFlight() {
        return this.allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight)
            this.flying = false;
        this.allowFlight = flight;
    }

    @Override
    public boolean isFlying() {
        return this.flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !this.allowFlight)
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = value;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only the sound is reported; the location, volume and pitch that the game plays it with
        // are ignored.
        this.sendMessage("sound " + sound);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        this.sendMessage("particle " + particle + " x" + count + " at " + location);
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null until openInventory is called; CraftBukkit never returns null here, giving the
        // player's own inventory view when nothing else is open.
        return this.openInventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        StandInPlayer player = this;
        String title = ((StandInInventory) inventory).getTitle();
        // No InventoryOpenEvent is called and the previous view is not closed; on a server that
        // event can cancel the opening, and openInventory then returns null.
        this.openInventory = new InventoryView() {

            @Override
            public Inventory getTopInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return player;
            }
        };
        this.sendMessage("opens \"" + title + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR && !item.getType().name().endsWith("_STAINED_GLASS_PANE"))
                this.sendMessage("  slot " + slot + ": " + item);
        }
        return this.openInventory;
    }
}
