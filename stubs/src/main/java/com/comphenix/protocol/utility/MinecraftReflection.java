// Stand-in for ProtocolLib's MinecraftReflection: the stand-in server's packets hold Bukkit values, so each Minecraft class named maps to its Bukkit type.
package com.comphenix.protocol.utility;

import org.bukkit.ChatColor;

public class MinecraftReflection {

    public static Class<?> getMinecraftClass(String className) {
        // Gives ChatColor, not Minecraft's enum.
        if (className.equals("EnumChatFormat"))
            return ChatColor.class;
        throw new RuntimeException("Cannot find net.minecraft.server." + className);
    }
}
