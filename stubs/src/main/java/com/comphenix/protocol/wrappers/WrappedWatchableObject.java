// Stand-in for ProtocolLib's WrappedWatchableObject: one indexed value of an entity's data watcher.
package com.comphenix.protocol.wrappers;

public class WrappedWatchableObject {

    private final int index;
    private final Object value;

    public WrappedWatchableObject(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return this.index;
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.index + "=" + (this.value instanceof Byte ? String.format("0x%02x", (Byte) this.value) : this.value);
    }
}
