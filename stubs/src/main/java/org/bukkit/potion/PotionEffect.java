// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;

    /**
     * Keeps only the type; duration, amplifier and flags are dropped, unlike Bukkit.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
    }

    public PotionEffectType getType() { return type; }
}
