package me.mellabex.aspects.utils;

import org.bukkit.Bukkit;

public class ReflectionUtils {

    /**
     * The running server's Minecraft version as one ordered number, major * 100 + minor * 10 + patch:
     * 1.13.2 is 232, 1.14 is 240, 1.16.5 is 265.
     */
    public static int getVersionId() {

        String[] version = Bukkit.getBukkitVersion().split("-")[0].split("\\.");

        int patch = version.length > 2 ? Integer.parseInt(version[2]) : 0;

        return Integer.parseInt(version[0]) * 100 + Integer.parseInt(version[1]) * 10 + patch;

    }

}
