/*
 * Fills one scoreboard team packet through chained setters and sends it to players. Each setter
 * writes one field of the held packet by kind and index, so setters can run in any order and
 * repeating one overwrites its value, while unset fields keep the packet's defaults. The same
 * packet can be sent to several receivers.
 */
package me.mellabex.aspects.wrappers;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

// The scoreboard team packet of Minecraft 1.16.
public class WrapperPlayServerScoreboardTeam {

    private final PacketContainer handle;

    public WrapperPlayServerScoreboardTeam() {
        this.handle = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.SCOREBOARD_TEAM);
    }

    // 0 creates the team, 1 removes it, 2 updates it, 3 adds players to it, 4 removes players from it.
    @NotNull
    public WrapperPlayServerScoreboardTeam setMode(int mode) {
        this.handle.getIntegers().write(0, mode);
        return this;
    }

    @NotNull
    public WrapperPlayServerScoreboardTeam setName(String name) {
        this.handle.getStrings().write(0, name);
        return this;
    }

    @NotNull
    public WrapperPlayServerScoreboardTeam setColor(ChatColor color) {
        // ProtocolLib converts the ChatColor to the server's EnumChatFormat constant, with that
        // class looked up by name.
        this.handle.getEnumModifier(ChatColor.class, MinecraftReflection.getMinecraftClass("EnumChatFormat")).write(0, color);
        return this;
    }

    @NotNull
    public WrapperPlayServerScoreboardTeam setPackOptionData(int packOptionData) {
        // The second integer field; the first holds the mode.
        this.handle.getIntegers().write(1, packOptionData);
        return this;
    }

    // The entries of the team: player names, or the UUIDs of other entities.
    @NotNull
    @SuppressWarnings({"rawtypes", "unchecked"})
    public WrapperPlayServerScoreboardTeam setPlayers(List<String> players) {
        // Written as the packet's first Collection field through the raw modifier, which is why
        // unchecked warnings are suppressed.
        this.handle.getSpecificModifier(Collection.class).write(0, players);
        return this;
    }

    public void sendPacket(Player receiver) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, this.handle);
        } catch (InvocationTargetException ex) {
            throw new RuntimeException("Cannot send packet.", ex);
        }
    }

}
