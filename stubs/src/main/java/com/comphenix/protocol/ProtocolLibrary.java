// Stand-in for ProtocolLib's ProtocolLibrary: its protocol manager hands each packet to the stand-in player it is sent to.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import standin.StandInPlayer;

public class ProtocolLibrary {

    private static final ProtocolManager protocolManager = new ProtocolManager() {

        @Override
        public PacketContainer createPacket(PacketType type) {
            return new PacketContainer(type);
        }

        @Override
        public void sendServerPacket(Player receiver, PacketContainer packet) {
            ((StandInPlayer) receiver).receivePacket(packet);
        }
    };

    public static ProtocolManager getProtocolManager() {
        return protocolManager;
    }
}
