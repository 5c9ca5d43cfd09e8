// Stand-in for ProtocolLib's PacketContainer: the packet's fields, kept by kind and index as the modifiers write them.
package com.comphenix.protocol.events;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

public class PacketContainer {

    private final PacketType type;
    private final Map<String, Map<Integer, Object>> fields = new TreeMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return this.type;
    }

    private <T> StructureModifier<T> modifier(String kind) {
        return new StructureModifier<>(this.fields.computeIfAbsent(kind, key -> new TreeMap<>()));
    }

    public StructureModifier<Integer> getIntegers() {
        return this.modifier("integers");
    }

    public StructureModifier<String> getStrings() {
        return this.modifier("strings");
    }

    public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType) {
        return this.modifier(fieldType.getSimpleName());
    }

    public <T extends Enum<T>> StructureModifier<T> getEnumModifier(Class<T> enumClass, Class<?> nmsClass) {
        // nmsClass is ignored in this stub, which stores the Bukkit constant as given; ProtocolLib
        // uses it to convert to the server's enum.
        return this.modifier(enumClass.getSimpleName());
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return this.modifier("watchables");
    }

    @Override
    public String toString() {
        return this.type + " " + this.fields;
    }
}
