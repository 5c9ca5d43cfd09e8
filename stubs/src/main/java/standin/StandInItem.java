// Stand-in server for Aspects: a dropped item, with its stack and pickup delay.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {

    private final ItemStack itemStack;
    private int pickupDelay = 10;

    StandInItem(StandInWorld world, Location location, ItemStack itemStack) {
        super(world, EntityType.DROPPED_ITEM, location, UUID.randomUUID());
        this.itemStack = itemStack;
    }

    @Override
    void tick() {
        super.tick();
        // A delay of 32767 counts down here too; the game treats it as never and keeps it.
        if (this.pickupDelay > 0)
            this.pickupDelay--;
    }

    @Override
    public String describe() {
        return super.describe() + ", " + this.itemStack;
    }

    @Override
    public ItemStack getItemStack() {
        return this.itemStack;
    }

    @Override
    public int getPickupDelay() {
        return this.pickupDelay;
    }

    @Override
    public void setPickupDelay(int delay) {
        this.pickupDelay = delay;
    }
}
