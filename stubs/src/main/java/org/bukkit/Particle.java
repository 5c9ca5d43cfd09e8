// Stand-in: the Spigot 1.16.5 API type of this name, with the members Aspects calls.
package org.bukkit;

public enum Particle {

    REDSTONE, SPELL_WITCH;

    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
