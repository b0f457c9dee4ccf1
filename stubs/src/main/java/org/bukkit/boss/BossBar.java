// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    private String title;
    private final BarColor color;
    private double progress = 1.0;
    private final List<Player> players = new ArrayList<>();

    /**
     * The style is dropped here; in Bukkit BossBar is an interface, obtained from
     * Bukkit.createBossBar.
     */
    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BarColor getColor() { return color; }
    public double getProgress() { return progress; }
    public void setProgress(double progress) { this.progress = progress; }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
    public void removePlayer(Player player) { players.remove(player); }

    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }
}
