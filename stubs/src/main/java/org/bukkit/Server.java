// Stand-in for the Minecraft server (stubs/): the host's own part, which loads the plugin, keeps the
// players and worlds, advances the ticks and hands commands on. It is not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>(); // by name, in join order
    private final File root;
    private Map<String, Map<String, Map<String, Object>>> description; // plugin.yml
    private JavaPlugin plugin;

    /** The console types commands here; it has every permission. */
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { System.out.println("console <- " + strip(message)); }
        public boolean hasPermission(String permission) { return true; }
    };

    /** A server whose plugins keep their data under root/plugins/. */
    public Server(File root) {
        this.root = root;
        Bukkit.server = this;
    }

    public static String strip(String text) { return text.replaceAll("§.", ""); }

    /**
     * Makes a world of any name; Bukkit returns null for a world that isn't loaded.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    List<Player> online() { return players.values().stream().filter(Player::isOnline).toList(); }

    /** The online player of that name, or null. */
    public Player getPlayer(String name) {
        // Exact name only; Bukkit's getPlayer also matches a case-insensitive prefix.
        Player p = players.get(name);
        return p != null && p.isOnline() ? p : null;
    }

    /** Loads the plugin that the plugin.yml on the classpath names, and enables it. */
    @SuppressWarnings("unchecked")
    public void load() throws Exception {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        description = (Map<String, Map<String, Map<String, Object>>>) (Map<String, ?>) yml;
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(root, "plugins/" + name));
        plugin.onEnable();
    }

    public void disable() { plugin.onDisable(); }

    /** A player's permission, by its plugin.yml default; one not declared there is the operators'. */
    public boolean allows(String permission, boolean op) {
        Map<String, Object> declared = description.getOrDefault("permissions", Map.of()).get(permission);
        return switch (declared == null ? "op" : String.valueOf(declared.getOrDefault("default", "op"))) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Runs a command line, as typed after the slash, through the plugin.yml command of that name. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        // Matches command names only, not aliases, and checks no plugin.yml command permission,
        // unlike Bukkit.
        Map<String, Object> command = description.get("commands").get(label);
        if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length)))
            sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
    }

    public Player join(String name, Location at) {
        Player p = players.remove(name);
        if (p == null) p = new Player(name);
        players.put(name, p);
        p.join(at);
        return p;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** What the player sees now; the particles are those spawned in its world since the last look. */
    public String look(Player p) {
        StringBuilder out = new StringBuilder(p.getName() + ": health " + p.getHealth() + (p.isDead() ? ", dead" : ", alive"));
        out.append("\neffects:");
        for (PotionEffect e : p.getActivePotionEffects()) out.append(' ').append(e.getType());
        for (BossBar bar : bossBars)
            if (bar.getPlayers().contains(p))
                out.append(String.format(Locale.ROOT, "\nboss bar %s %s %.2f", bar.getColor(), bar.getTitle(), bar.getProgress()));
        if (p.getScoreboard() != null) out.append(p.getScoreboard().describe());
        out.append("\nparticles: ").append(p.getWorld().particles);
        p.getWorld().particles.clear();
        return out.toString();
    }
}
