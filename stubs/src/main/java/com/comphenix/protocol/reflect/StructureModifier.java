// Stand-in for ProtocolLib's StructureModifier: reads and writes the fields of one kind of a packet by index.
package com.comphenix.protocol.reflect;

import java.util.Map;

public class StructureModifier<T> {

    private final Map<Integer, Object> values;

    public StructureModifier(Map<Integer, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public T read(int fieldIndex) {
        return (T) this.values.get(fieldIndex);
    }

    public StructureModifier<T> write(int fieldIndex, T value) {
        this.values.put(fieldIndex, value);
        return this;
    }
}
