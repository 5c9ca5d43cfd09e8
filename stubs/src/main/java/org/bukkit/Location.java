// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit;

import org.bukkit.block.Block;

public class Location implements Cloneable {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return this.world;
    }

    public Block getBlock() {
        return this.world.getBlockAt(this);
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public double distance(Location other) {
        // Two null worlds pass this check in the stub, unlike Bukkit, which throws for a null
        // world.
        if (other.world != this.world)
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        return Math.sqrt(Math.pow(this.x - other.x, 2) + Math.pow(this.y - other.y, 2) + Math.pow(this.z - other.z, 2));
    }

    @Override
    public Location clone() {
        return new Location(this.world, this.x, this.y, this.z);
    }

    @Override
    public String toString() {
        return String.format("%.1f %.1f %.1f", this.x, this.y, this.z);
    }
}
