// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit;

public enum Particle {
    REDSTONE;

    /** Colour and size of a dust particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
    }
}
