// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** Static access to the running server. */
public final class Bukkit {
    /**
     * Each stub Server overwrites this; Bukkit's own setServer refuses a second server.
     */
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    public static ScoreboardManager getScoreboardManager() { return server.scoreboardManager; }
    public static PluginManager getPluginManager() { return server.pluginManager; }
    public static BukkitScheduler getScheduler() { return server.scheduler; }

    /** Online players, in join order. */
    public static Collection<? extends Player> getOnlinePlayers() { return server.online(); }

    public static Player getPlayer(UUID id) {
        return server.online().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        server.bossBars.add(bar);
        return bar;
    }
}
