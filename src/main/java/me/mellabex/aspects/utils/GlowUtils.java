package me.mellabex.aspects.utils;

import java.lang.reflect.InvocationTargetException;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class GlowUtils {

    private static final byte GLOWING_FLAG = 0x40;

    /**
     * Makes the target glow, or stop glowing, for the viewer alone: an entity metadata packet with the target's flags,
     * the glowing bit set or cleared and the other flags kept.
     */
    public static void sendGlowPacket(@NotNull Player viewer, @NotNull Entity target, boolean glow) {

        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();

        WrappedDataWatcher dataWatcher = WrappedDataWatcher.getEntityWatcher(target).deepClone();

        byte flags = dataWatcher.getByte(0);

        dataWatcher.setObject(0, WrappedDataWatcher.Registry.get(Byte.class), (byte) (glow ? flags | GLOWING_FLAG : flags & ~GLOWING_FLAG));

        PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.ENTITY_METADATA);

        packet.getIntegers().write(0, target.getEntityId());
        packet.getWatchableCollectionModifier().write(0, dataWatcher.getWatchableObjects());

        try {

            protocolManager.sendServerPacket(viewer, packet);

        } catch (InvocationTargetException ex) {

            ex.printStackTrace();

        }

    }

}
