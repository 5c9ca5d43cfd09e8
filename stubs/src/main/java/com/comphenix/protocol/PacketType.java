// Stand-in for ProtocolLib's PacketType, with the packet types Aspects sends.
package com.comphenix.protocol;

public class PacketType {

    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static class Play {

        public static class Server {

            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType SCOREBOARD_TEAM = new PacketType("SCOREBOARD_TEAM");
        }
    }
}
