// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit;

import java.util.EnumMap;
import java.util.Map;

public class World {
    private final String name;
    /** How many particles of each type were spawned here since the last look. */
    final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);

    World(String name) { this.name = name; }

    /**
     * Only counts; position, offsets and data are ignored.
     */
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        particles.merge(particle, count, Integer::sum);
    }
}
