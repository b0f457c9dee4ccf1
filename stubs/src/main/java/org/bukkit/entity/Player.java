// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
    private final String name;
    private final UUID id;
    private Location location;
    private boolean online, dead, op;
    private double health = 20;
    private Scoreboard scoreboard;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    /** What the player received, in order: chat lines, "title: TITLE / SUBTITLE", "title reset", "sound: SOUND". */
    public final List<String> received = new ArrayList<>();

    /**
     * Bukkit's Player is an interface the server implements; here one is built from a name, with
     * the offline-mode UUID.
     */
    public Player(String name) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
    public boolean isOnline() { return online; }
    public boolean isDead() { return dead; }
    public double getHealth() { return health; }
    public void setOp(boolean op) { this.op = op; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPermission(String permission) { return Bukkit.getServer().allows(permission, op); }

    public void sendMessage(String message) { receive(message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { receive("title: " + title + " / " + subtitle); }
    public void resetTitle() { receive("title reset"); }
    public void playSound(Location at, Sound sound, float volume, float pitch) { receive("sound: " + sound); }

    private void receive(String what) {
        received.add(what);
        System.out.println(name + " <- " + Server.strip(what));
    }

    /** Health goes down; at 0 the player dies and the server fires PlayerDeathEvent. */
    public void damage(double amount) {
        if (dead) return;
        health = Math.max(0, health - amount);
        if (health > 0) return;
        dead = true;
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    public void respawn() {
        dead = false;
        health = 20;
    }

    public void join(Location at) {
        location = at;
        online = true;
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(this));
    }

    public void quit() {
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(this));
        online = false;
    }

    /** Moves to another place, in another world too; fires no move event. */
    public boolean teleport(Location to) {
        // Bukkit fires a cancellable PlayerTeleportEvent for a teleport; this stub fires nothing
        // and always moves.
        location = to;
        return true;
    }

    /** Walks a straight line in this world, one move event a block, each fired before that step is taken. */
    public void walk(double x, double y, double z) {
        Location start = location;
        int steps = (int) Math.ceil(start.distance(new Location(start.getWorld(), x, y, z)));
        for (int i = 1; i <= steps; i++) {
            Location to = new Location(start.getWorld(), start.getX() + (x - start.getX()) * i / steps,
                    start.getY() + (y - start.getY()) * i / steps, start.getZ() + (z - start.getZ()) * i / steps);
            Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(this, location, to));
            location = to;
        }
    }
}
