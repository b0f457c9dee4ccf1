package com.eric.chained_together;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class chained_togetherPlugin extends JavaPlugin implements Listener {

    // ══════════════════════════════════════════════════════════════════
    //  LANGUAGE SYSTEM
    // ══════════════════════════════════════════════════════════════════

    public enum Lang { EN, ES }
    private Lang currentLang = Lang.EN;

    /** Returns the translated string for key using the current language. */
    private String t(String key) { return t(key, currentLang); }

    /** Returns the translated string for key using the specified language. */
    private String t(String key, Lang lang) {
        if (lang == Lang.ES) {
            switch (key) {
                // ── Scoreboard ──
                case "scoreboard.title":           return ChatColor.GOLD + "" + ChatColor.BOLD + "Distancias";
                case "scoreboard.objective":        return "Distancias";
                case "scoreboard.deaths_header":    return ChatColor.RED + "" + ChatColor.BOLD + "☠ Muertes";
                case "scoreboard.deaths_label":     return ChatColor.RED + "☠ " + ChatColor.WHITE;
                case "join.message":                return ChatColor.GREEN + "Estás conectado con todos los jugadores. ¡No te alejes demasiado!";
                // ── Death Title ──
                case "death.title":        return "§c§l%s HA MUERTO";
                case "death.subtitle":     return "§7Reaparecerás en 5 segundos...";
                // ── Distance BossBar ──
                case "title.go_back":      return "VUELVE";
                case "bossbar.away_from":  return "Lejos de %s";
                // ── Dimension BossBar ──
                case "bossbar.diff_dimension": return "Dimensión diferente: %s";
                // ── Commands ──
                case "cmd.dtime.usage":    return ChatColor.YELLOW    + "Uso: /dtime stop|continue";
                case "cmd.dtime.stopped":  return ChatColor.GREEN     + "Cuenta regresiva dimensional detenida.";
                case "cmd.dtime.resumed":  return ChatColor.GREEN     + "Cuenta regresiva dimensional reanudada.";
                case "cmd.dtime.unknown":  return ChatColor.RED       + "Argumento desconocido. Usa stop|continue.";
                case "cmd.ptime.usage":    return ChatColor.YELLOW    + "Uso: /ptime stop|continue";
                case "cmd.ptime.stopped":  return ChatColor.GREEN     + "Cuenta regresiva de jugadores detenida.";
                case "cmd.ptime.resumed":  return ChatColor.GREEN     + "Cuenta regresiva de jugadores reanudada.";
                case "cmd.ptime.unknown":  return ChatColor.RED       + "Argumento desconocido. Usa stop|continue.";
                case "cmd.lang.usage":      return ChatColor.YELLOW + "Uso: /language en|es";
                case "cmd.lang.changed_en": return ChatColor.AQUA   + "Idioma cambiado a Inglés.";
                case "cmd.lang.changed_es": return ChatColor.AQUA   + "Idioma cambiado a Español.";
                case "cmd.lang.unknown":    return ChatColor.RED    + "Idioma desconocido. Usa en|es.";
                case "cmd.lang.no_perm":    return ChatColor.RED    + "No tienes permiso para usar este comando.";
                // Unknown keys come back unchanged, so a missing translation shows the raw key
                // instead of failing.
                default: return key;
            }
        } else {
            switch (key) {
                // ── Scoreboard ──
                case "scoreboard.title":           return ChatColor.GOLD + "" + ChatColor.BOLD + "Distances";
                case "scoreboard.objective":        return "Distances";
                case "scoreboard.deaths_header":    return ChatColor.RED + "" + ChatColor.BOLD + "☠ Deaths";
                case "scoreboard.deaths_label":     return ChatColor.RED + "☠ " + ChatColor.WHITE;
                case "join.message":                return ChatColor.GREEN + "You are connected with all players. Don't get too far away.";
                // ── Death Title ──
                case "death.title":        return "§c§l%s HAS DIED";
                case "death.subtitle":     return "§7You will respawn in 5 seconds...";
                // ── Distance BossBar ──
                case "title.go_back":      return "GO BACK";
                // The bossbar and death title texts are String.format patterns with one %s for the
                // player name. Every language must keep exactly that one placeholder.
                case "bossbar.away_from":  return "Away from %s";
                // ── Dimension BossBar ──
                case "bossbar.diff_dimension": return "Different dimension: %s";
                // ── Commands ──
                case "cmd.dtime.usage":    return ChatColor.YELLOW    + "Use: /dtime stop|continue";
                case "cmd.dtime.stopped":  return ChatColor.GREEN     + "Dimension countdown stopped.";
                case "cmd.dtime.resumed":  return ChatColor.GREEN     + "Dimension countdown resumed.";
                case "cmd.dtime.unknown":  return ChatColor.RED       + "Unknown argument. Use stop|continue.";
                case "cmd.ptime.usage":    return ChatColor.YELLOW    + "Use: /ptime stop|continue";
                case "cmd.ptime.stopped":  return ChatColor.GREEN     + "Player countdown stopped.";
                case "cmd.ptime.resumed":  return ChatColor.GREEN     + "Player countdown resumed.";
                case "cmd.ptime.unknown":  return ChatColor.RED       + "Unknown argument. Use stop|continue.";
                case "cmd.lang.usage":      return ChatColor.YELLOW + "Use: /language en|es";
                case "cmd.lang.changed_en": return ChatColor.AQUA   + "Language changed to English.";
                case "cmd.lang.changed_es": return ChatColor.AQUA   + "Language changed to Spanish.";
                case "cmd.lang.unknown":    return ChatColor.RED    + "Unknown language. Use en|es.";
                case "cmd.lang.no_perm":    return ChatColor.RED    + "You don't have permission to use this command.";
                default: return key;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  STATE
    // ══════════════════════════════════════════════════════════════════

    private final Map<String, CountdownState>          countdowns          = new HashMap<>();
    private final Map<String, DimensionCountdownState> dimensionCountdowns = new HashMap<>();
    private final Map<String, Scoreboard>              playerScoreboards   = new HashMap<>();

    private final Map<UUID, Integer> deathCounts = new HashMap<>();
    private long resetStartTime = -1L;
    private File timerFile;

    // Scoreboard sentinel entry keys for the timer and separator rows.
    private static final String TIMER_ENTRY     = "§a";
    /**
     * TIMER_ENTRY and SEPARATOR_ENTRY are single color codes, while every ENTRY_KEYS value holds
     * two codes, so findUnusedEntryKey never hands out either of them.
     */
    private static final String SEPARATOR_ENTRY = "§b";

    // ── Cached config values ─
    private double maxDistance = 50.0;          private double maxDistanceSq = maxDistance * maxDistance;
    private double thresholdDistanceSq = maxDistance * maxDistance * 0.81; // (90% of maxDistance)^2: warning sound plays beyond it
    private int    countdownSeconds = 5;    // full integer seconds of grace period
    private double damagePerSecond = 3.0;     // applied once per second by the global scheduler
    private int    dimensionCountdownSeconds = 60; // grace period before dimensional damage starts
    private double dimensionalDamage = 3.0;         // HP per second dealt to each player of the pair
    private BukkitTask globalTask;    // fires every second  — countdown engine + scoreboards
    private BukkitTask particleTask;  // fires every 5 ticks — visual particle beams only

    private ScoreboardManager scoreboardManager;
    private boolean dimensionCountdownPaused = false;
    private boolean playerCountdownPaused    = false;
    private boolean playtime = false; // Show timer in scoreboard
    private boolean deathcount = false; // Show death counter in scoreboard 

    // ══════════════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ══════════════════════════════════════════════════════════════════

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Must run before the tasks start so the cached distances and durations are set before the
        // first tick.
        loadConfig();
        scoreboardManager = Bukkit.getScoreboardManager();
        Bukkit.getPluginManager().registerEvents(this, this);

        timerFile = new File(getDataFolder(), "timer_data.yml");
        loadTimerData();

        // Covers players already online when the plugin is enabled on a running server; onJoin
        // covers later arrivals.
        for (Player p : Bukkit.getOnlinePlayers())
            deathCounts.putIfAbsent(p.getUniqueId(), 0);

        // ──────────────────────────────────────────────────────────────
        //  GLOBAL SCHEDULER — runs every 20 ticks (1 second).
        //  Engine, damage, and scoreboard are all ticked here so every
        //  timing function shares one clock source.
        //  To adjust polling frequency, change BOTH numeric values here.
        // ──────────────────────────────────────────────────────────────
        globalTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            processCountdowns();
            processDimensionCountdowns();
            updateScoreboards();
        }, 20L, 20L);

        // ──────────────────────────────────────────────────────────────
        //  VISUAL SCHEDULER — decoupled from game logic.
        //  Runs every 5 ticks; raise to reduce particle load,
        //  lower for a smoother visual.
        // ──────────────────────────────────────────────────────────────
        particleTask = Bukkit.getScheduler().runTaskTimer(this,
            this::drawAllParticleLines, 5L, 5L);

        // Periodically persist the timer to disk (every 5 minutes).
        Bukkit.getScheduler().runTaskTimerAsynchronously(this,
            this::saveTimerData, 6000L, 6000L);
        
        // START RESET TIMER ON ENABLE IF NOT ALREADY RUNNING
        if (resetStartTime < 0) startResetTimer();

        getLogger().info("Chained together enabled."); 
    }

    @Override
    public void onDisable() {
        // Saved first so the current start time survives even if the cleanup below fails.
        saveTimerData(); // persist the timer start to the YAML file

        if (globalTask   != null) globalTask.cancel();
        if (particleTask != null) particleTask.cancel();

        // Cancel all active effects eagerly for a clean unload.
        for (CountdownState cs : countdowns.values())          cs.cancelEffects();
        countdowns.clear();

        for (DimensionCountdownState dcs : dimensionCountdowns.values()) dcs.cancelEffects();
        dimensionCountdowns.clear();
        // Death counts live only in memory and are cleared here without being saved, so every
        // enable starts them at zero.
        deathCounts.clear();

        playerScoreboards.clear();
        if (scoreboardManager != null) {
            Scoreboard main = scoreboardManager.getMainScoreboard();
            if (main != null)
                for (Player p : Bukkit.getOnlinePlayers()) p.setScoreboard(main);
        }
        getLogger().info("Chained together disabled.");
    }

    private void loadConfig() {
        maxDistance         = getConfig().getDouble("max-distance", 100.0);
        maxDistanceSq       = maxDistance * maxDistance;
        // 90% distance threshold, squared (0.9^2 = 0.81).
        thresholdDistanceSq = maxDistanceSq * 0.81;
        countdownSeconds    = getConfig().getInt("countdown-seconds", 5);
        damagePerSecond     = getConfig().getDouble("damage-per-second", 2.0);
        dimensionCountdownSeconds = getConfig().getInt("dimension-countdown-seconds", 60);
        dimensionalDamage         = getConfig().getDouble("dimensional-damage", 5.0);
        playtime = getConfig().getBoolean("playtime", true);
        deathcount = getConfig().getBoolean("deathcount", true);
        // Load the preferred language; default to English.
        String langStr = getConfig().getString("language", "en");
        // Any value other than "es", in any case, falls back to English.
        currentLang = langStr.equalsIgnoreCase("es") ? Lang.ES : Lang.EN;
    }

    private void loadTimerData() {
        if (!timerFile.exists()) return;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(timerFile);
        long saved = cfg.getLong("reset_start_time", -1L);
        if (saved > 0) {
            // This is an absolute epoch time, so elapsed time includes the time the server was
            // off. A saved -1 (stopped) or a missing value leaves resetStartTime at -1, and
            // onEnable then starts a fresh timer.
            resetStartTime = saved;
            // Log the restored time so server admins can verify it on startup.
            long elapsedSecs = (System.currentTimeMillis() - saved) / 1000L;
            long h = elapsedSecs / 3600, m = (elapsedSecs % 3600) / 60, s = elapsedSecs % 60;
            getLogger().info(String.format("Timer restored: %02d:%02d:%02d", h, m, s));
        }
    }

    /**
     * synchronized so the asynchronous five-minute save and the main-thread saves never write the
     * file at the same time.
     */
    private synchronized void saveTimerData() {
        if (timerFile == null) return;  // called before onEnable sets timerFile
        YamlConfiguration cfg = new YamlConfiguration();
        cfg.set("reset_start_time", resetStartTime);
        try {
            cfg.save(timerFile);
        } catch (IOException e) {
            getLogger().severe("Could not save timer data: " + e.getMessage());
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  INVISIBLE ENTRY KEYS
    //  Each entry is a pair of color codes, unique per row, so the
    //  sidebar line itself shows nothing; the team prefix carries
    //  the visible text.
    // ══════════════════════════════════════════════════════════════════

    // ── Pre-built entry keys ────────
    // Built from the 16 Minecraft color code characters.
    private static final String[] ENTRY_KEYS = new String[64];
    static {
        final String hex = "0123456789abcdef";
        // Key i is "§" + hex[i % 16] + "§" + hex[i / 16]. With 64 keys the second code only runs 0
        // to 3, so i = 17 gives "§1§1" and i = 63 gives "§f§3". Each key renders as nothing, so
        // the team prefix is the only visible text of its row.
        for (int i = 0; i < ENTRY_KEYS.length; i++)
            ENTRY_KEYS[i] = "§" + hex.charAt(i % 16) + "§" + hex.charAt(i / 16);
    }

    // Shared red dust options, reused for every particle.
    private static final Particle.DustOptions DUST_RED = new Particle.DustOptions(Color.RED, 1.5f);

    /**
     * Returns a free score entry key for the given scoreboard.
     * Called once per newly registered distance team.
     */
    private String findUnusedEntryKey(Scoreboard board) {
        // Aggregate all currently registered entries across every team.
        Set<String> used = new HashSet<>();
        for (Team t : board.getTeams()) used.addAll(t.getEntries());
        // Return the first code that is not taken.
        for (String key : ENTRY_KEYS)
            if (!used.contains(key)) return key;
        // Fallback when all keys are taken.
        return "§z§z";
    }

    // ══════════════════════════════════════════════════════════════════
    //  DISTANCE SCOREBOARD — SIDEBAR
    //
    //  RENDERING MODEL:
    //    • Each player gets an own scoreboard.
    //    • Team prefixes drive all visible text.
    //    • Invisible color-code entries provide unique score keys.
    //    • The separator row uses prefix "§8§m                "
    //      (§8 + §m + 16 spaces) for a struck-through line.
    // ══════════════════════════════════════════════════════════════════

    private void updateScoreboards() {
        Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();

        // Track which player UUIDs are currently online — used after the loop
        // to purge stale entries from playerScoreboards (avoids Scoreboard leaks).
        Set<String> currentPlayerIds = new HashSet<>();

        // ── Rebuild timer text once per update (used for every player view) ──
        String timerText = buildTimerText();

        for (Player player : onlinePlayers) {
            String playerId = player.getUniqueId().toString();
            currentPlayerIds.add(playerId);

            // ── Per-player Board ──
            Scoreboard board = playerScoreboards.get(playerId);
            // A board is reused across updates and is only created again after a quit, a language
            // rebuild or a first join.
            if (board == null) {
                board = scoreboardManager.getNewScoreboard();
                playerScoreboards.put(playerId, board);
            }

            
            // ── Belowname Objective (Death Counter) ──
            if (deathcount) {
                Objective belowObj = board.getObjective("chain_deaths_bn");
                if (belowObj == null) {
                    belowObj = board.registerNewObjective("chain_deaths_bn", "dummy", ChatColor.RED + "☠");
                    belowObj.setDisplaySlot(DisplaySlot.BELOW_NAME);
                }
                // Every board stores all online players' counts under their names, so each viewer
                // sees everyone's count. That is n × n score writes per second.
                for (Player p : onlinePlayers) {
                    belowObj.getScore(p.getName()).setScore(deathCounts.getOrDefault(p.getUniqueId(), 0));
                }
            }

            // ── Sidebar Objective ──
            Objective obj = board.getObjective("chain_dist");
            if (obj == null) {
                obj = board.registerNewObjective("chain_dist", "dummy", t("scoreboard.title"));
                obj.setDisplaySlot(DisplaySlot.SIDEBAR);
            } else {
                obj.setDisplayName(t("scoreboard.title"));
            }

            // Names of the teams still in use in this update.
            Set<String> activeTeamNames = new HashSet<>();

            // Top of sidebar starts at 15 (container capacity); count down per entry.
            int line = 15;

            // ── 1. Render Timer Entry ────────────────────────────────────────────
            if (playtime) {
                // The sidebar shows the highest score on top, so the timer (15) and separator (14)
                // stay above distance rows starting at 13. Distance rows start at 15 when playtime
                // is off.
                activeTeamNames.add("timer");
                activeTeamNames.add("sep");

                Team timerTeam = board.getTeam("timer");
                if (timerTeam == null) {
                    timerTeam = board.registerNewTeam("timer");
                    timerTeam.addEntry(TIMER_ENTRY);
                }
                timerTeam.setPrefix(timerText);
                obj.getScore(TIMER_ENTRY).setScore(line--);

                // Visual separator between the timer header and the distance list.
                Team sepTeam = board.getTeam("sep");
                if (sepTeam == null) {
                    sepTeam = board.registerNewTeam("sep");
                    sepTeam.addEntry(SEPARATOR_ENTRY);
                }
                sepTeam.setPrefix("§8§m                ");
                obj.getScore(SEPARATOR_ENTRY).setScore(line--);
            }

            // ── 2. Render Distance Entries ───────────────────────────────────────
            for (Player other : onlinePlayers) {
                if (other.getUniqueId().equals(player.getUniqueId())) continue;

                // Teams are keyed by player name, so a renamed player gets a new team and the old
                // one is purged below.
                String teamName = "d_" + other.getName();
                activeTeamNames.add(teamName);

                Team distTeam = board.getTeam(teamName);
                if (distTeam == null) {
                    distTeam = board.registerNewTeam(teamName);
                    distTeam.addEntry(findUnusedEntryKey(board));
                }

                // Retrieve the sentinel key assigned to this team (always exactly 1 entry).
                String entryKey = distTeam.getEntries().iterator().next();

                String prefix;
                if (!other.getWorld().equals(player.getWorld())) {
                    // Player is in a different dimension — show a disconnected indicator instead of a distance.
                    prefix = "§7" + other.getName() + " §8✦";
                } else {
                    // The cast truncates: 74.9 blocks shows "74m". With maxDistance 100, over 75
                    // is red, 51 to 75 yellow and 0 to 50 green, so exactly 75 stays yellow.
                    int dist = (int) player.getLocation().distance(other.getLocation());

                    // Color grading:
                    // red = danger zone (>75%), yellow = approaching limit (>50%), green = safe.
                    String color;
                    if      (dist > maxDistance * 0.75) color = "§c";
                    else if (dist > maxDistance * 0.50) color = "§e";
                    else                                color = "§a";

                    prefix = color + other.getName() + " §7" + dist + "m";
                }

                distTeam.setPrefix(prefix);
                // Rows take descending scores in online-list order, and the sidebar sorts by
                // score. The order therefore follows the online list, not the distance.
                obj.getScore(entryKey).setScore(line--);
            }

            // ── 3. Purge Orphaned Teams ──────────────────────────────────────
            for (Team t : new ArrayList<>(board.getTeams())) {
                String tName = t.getName();
                // Only distance teams are purged. A stale one means its player left or changed
                // name since the last update.
                if ((tName.startsWith("d_")) && !activeTeamNames.contains(tName)) {
                    // Scores are keyed by entry, not by team, so the entry's score is reset first.
                    // Unregistering the team alone would leave its invisible key as a bare row
                    // with a number.
                    for (String e : t.getEntries()) board.resetScores(e);
                    t.unregister();
                }
            }

            // Reassigning every second also hands out the new boards built after
            // rebuildAllScoreboards cleared the map.
            player.setScoreboard(board);
        }

        // Drops the boards of players who went offline without passing through onQuit's removal.
        playerScoreboards.keySet().removeIf(id -> !currentPlayerIds.contains(id));
    }

    /** Clears every per-player board so the next update rebuilds it with the current texts. */
    private void rebuildAllScoreboards() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            String id = p.getUniqueId().toString();
            Scoreboard board = playerScoreboards.get(id);
            if (board == null) continue;
            Objective obj = board.getObjective("chain_dist");
            if (obj != null) obj.unregister();
            Objective bn = board.getObjective("chain_deaths_bn");
            if (bn != null) bn.unregister();
            // Players keep displaying this emptied board until the next global tick, at most a
            // second later, builds a new one with the current title.
            for (Team t : new ArrayList<>(board.getTeams())) t.unregister();
        }
        playerScoreboards.clear();
    }

    /**
     * Builds the "§b§l⏱ HH:MM:SS" timer string for the scoreboard.
     * Returns "00:00:00" immediately if the timer is not running.
     */
    private String buildTimerText() {
        if (resetStartTime < 0) return "§b§l⏱ 00:00:00";
        // Example: 3,725 s elapsed shows 01:02:05. Hours never wrap, so 100 hours shows
        // "100:00:00".
        long    elapsedSecs = (System.currentTimeMillis() - resetStartTime) / 1000L;
        long h = elapsedSecs / 3600;
        long m = (elapsedSecs % 3600) / 60;
        long s = elapsedSecs % 60;
        return String.format("§b§l⏱ %02d:%02d:%02d", h, m, s);
    }

    // ══════════════════════════════════════════════════════════════════
    //  PARTICLE LINES — decoupled from game logic, runs on its own
    //  scheduler loop every 5 ticks, only draws active lines.
    // ══════════════════════════════════════════════════════════════════

    private void drawAllParticleLines() {
        for (CountdownState cs : countdowns.values()) {
            Player pa = Bukkit.getPlayer(cs.a);
            Player pb = Bukkit.getPlayer(cs.b);
            // Only pairs in countdowns are drawn, meaning players in the same world beyond
            // maxDistance.
            if (pa == null || pb == null || !pa.isOnline() || !pb.isOnline()) continue;
            if (!pa.getWorld().equals(pb.getWorld())) continue;
            drawParticleLine(pa, pb);
        }
    }

    // Spawn density: one REDSTONE particle every 2 blocks — change the divisor to trade density for performance.
    private void drawParticleLine(Player pa, Player pb) {
        Location locA = pa.getLocation();
        Location locB = pb.getLocation();

        double dx = locB.getX() - locA.getX();
        double dy = locB.getY() - locA.getY();
        double dz = locB.getZ() - locA.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Cap visual steps to avoid huge loops for large distances.
        int steps = (int) Math.min(distance / 2.0, 150.0);
        if (steps < 1) return;

        double locAY = locA.getY() + 1.0, locBY = locB.getY() + 1.0;
        // Both ends are raised by 1 block to body height, so the new dy equals the original height
        // difference. Example: 120 blocks gives 60 steps and 61 particles 2 blocks apart. Beyond
        // 300 blocks the 150-step cap widens the spacing, and under 2 blocks nothing is drawn.
        dx /= steps; dy = (locBY - locAY) / steps; dz /= steps;

        for (int i = 0; i <= steps; i++) {
            // Count 1 with zero offset and zero extra places each particle exactly on its point.
            // REDSTONE needs the DustOptions argument.
            locA.getWorld().spawnParticle(Particle.REDSTONE,
                locA.getX() + dx * i,
                locAY        + dy * i,
                locA.getZ() + dz * i,
                1, 0.0, 0.0, 0.0, 0.0, DUST_RED);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  EVENTS
    // ══════════════════════════════════════════════════════════════════

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        deathCounts.putIfAbsent(e.getPlayer().getUniqueId(), 0);
        e.getPlayer().sendMessage(t("join.message"));
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player muerto = e.getPlayer();
        // merge stores 1 for a UUID not yet counted, and otherwise adds 1.
        deathCounts.merge(muerto.getUniqueId(), 1, Integer::sum);

        // Title is a format string; the player name is injected at broadcast time.
        String titleLine    = String.format(t("death.title"), muerto.getName());
        String subtitleLine = t("death.subtitle");
        // 10, 70 and 20 ticks are a 0.5 s fade-in, a 3.5 s stay and a 1 s fade-out, shown to every
        // online player.
        for (Player p : Bukkit.getOnlinePlayers())
            p.sendTitle(titleLine, subtitleLine, 10, 70, 20);

        // Restart the timer 2 seconds (40 ticks) after the death.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            stopResetTimer();
            startResetTimer();
        }, 40L);
    }

    /**
     * Cleans up all effects and pair-state for a player who leaves, preventing stale
     * BossBar instances and effects from lingering in memory.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID id = e.getPlayer().getUniqueId();

        // Effects are cancelled before removal so bars and glowing don't outlive the state.
        // removeIf on values() drops the map entries.
        countdowns.values().removeIf(cs -> {
            if (cs.involves(id)) { cs.cancelEffects(); return true; }
            return false;
        });
        dimensionCountdowns.values().removeIf(dcs -> {
            if (dcs.involves(id)) { dcs.cancelEffects(); return true; }
            return false;
        });
        // Release the scoreboard object — it is recreated on the next update after joining.
        playerScoreboards.remove(id.toString());
        // The leaving player is switched back to the main scoreboard.
        if (scoreboardManager != null) {
            Scoreboard main = scoreboardManager.getMainScoreboard();
            if (main != null) e.getPlayer().setScoreboard(main);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player  p  = e.getPlayer();
        UUID    id = p.getUniqueId();

        // New pairs are only created here, on block changes. The global tick only re-checks pairs
        // that already exist.
        Location to   = e.getTo();
        Location from = e.getFrom();

        // Only react when the player changes block; movement within a block is ignored.
        if (to.getBlockX() == from.getBlockX()
                && to.getBlockY() == from.getBlockY()
                && to.getBlockZ() == from.getBlockZ()) return;

        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(p)) continue;
            UUID oid    = other.getUniqueId();
            // Both players' moves map to the same key, so a pair has one state whichever of them
            // moves.
            String pairId = makePairId(id, oid);

            // A distance countdown for this pair is not removed here; its own tick ends it once it
            // sees the worlds differ.
            if (!other.getWorld().equals(p.getWorld())) {
                // Different dimension — start tracking if not already doing so.
                dimensionCountdowns.computeIfAbsent(pairId, k -> new DimensionCountdownState(id, oid));
            } else {
                // Same dimension — stop dimensional tracking for this pair.
                DimensionCountdownState dcs = dimensionCountdowns.remove(pairId);
                if (dcs != null) dcs.cancelEffects();

                // Compare squared distances to avoid the square root.
                double distSq = p.getLocation().distanceSquared(other.getLocation());
                if (distSq > maxDistanceSq) {
                    // computeIfAbsent keeps an existing state, so moving further away never
                    // restarts its countdown or bars.
                    countdowns.computeIfAbsent(pairId, k -> new CountdownState(id, oid));
                } else {
                    // Example: maxDistance 100 gives maxDistanceSq 10,000 and thresholdDistanceSq
                    // 8,100. Between 90 and 100 blocks each block step plays the hi-hat; beyond
                    // 100 a countdown starts.
                    CountdownState cs = countdowns.remove(pairId);
                    if (cs != null) cs.cancelEffects();
                    // Early warning while between 90% and 100% of the max distance.
                    if (distSq >= thresholdDistanceSq) { CountdownState.playWarningSound(p); CountdownState.playWarningSound(other); }
                }
            }
        }
    }

    /** Returns a canonical pair key — stable regardless of who moved first. */
    private String makePairId(UUID a, UUID b) {
        // UUIDs x < y give "x|y" from either argument order. '|' never occurs in a UUID string, so
        // two different pairs can't share a key.
        return a.compareTo(b) < 0 ? a.toString() + "|" + b.toString() : b.toString() + "|" + a.toString();
    }

    // ══════════════════════════════════════════════════════════════════
    //  ENGINE TICK
    // ══════════════════════════════════════════════════════════════════

    /**
     * Advances all distance countdowns by one second, unless paused.
     * Pairs whose tick reports completion are removed.
     */
    private void processCountdowns() {
        // While paused, no state is ticked, so there is no damage, no bar update and no
        // self-clearing. onMove and onQuit still add and remove pairs.
        if (playerCountdownPaused) return;

        // Keys are collected and removed after the loop, because removing from a HashMap while
        // iterating its entrySet throws ConcurrentModificationException.
        List<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, CountdownState> entry : countdowns.entrySet())
            if (!entry.getValue().tick()) toRemove.add(entry.getKey());
        toRemove.forEach(countdowns::remove);
    }

    /**
     * Ticks all active dimension countdowns. Listens to dimension pause flag
     */
    private void processDimensionCountdowns() {
        if (dimensionCountdownPaused) return;

        List<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, DimensionCountdownState> entry : dimensionCountdowns.entrySet())
            if (!entry.getValue().tick()) toRemove.add(entry.getKey());
        toRemove.forEach(dimensionCountdowns::remove);
    }

    /**
     * Plays an unsettling alarm when a dimension countdown starts.
     * Uses try/catch so an unsupported sound on an older server is skipped gracefully.
     */
    private void playDimensionalAlarm(UUID a, UUID b) {
        for (UUID uid : new UUID[]{a, b}) {
            Player p = Bukkit.getPlayer(uid);
            if (p == null || !p.isOnline()) continue;
            try {
                p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 0.7f);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  DEATH RESET TIMER
    // ══════════════════════════════════════════════════════════════════

    private void startResetTimer() {
        resetStartTime = System.currentTimeMillis();
        saveTimerData();
    }

    private void stopResetTimer() {
        resetStartTime = -1L;
        saveTimerData();
    }

    /** Tracks two players in different dimensions and damages both once the grace period ends. */
    private class DimensionCountdownState {
        final UUID a, b;
        int        remaining;  // seconds left (decrements each tick)
        boolean    isDamaging; // true once the grace period expires
        BossBar    bossBarA;
        BossBar    bossBarB;
        private static final int ALARM_FREQUENCY = 10;

        DimensionCountdownState(UUID a, UUID b) {
            this.a         = a;
            this.b         = b;
            this.remaining = dimensionCountdownSeconds;
            this.isDamaging = false;

            Player pa = Bukkit.getPlayer(a);
            Player pb = Bukkit.getPlayer(b);
            // Bars are created here only when both players are online; tick creates any that are
            // still missing.
            if (pa != null && pb != null && pa.isOnline() && pb.isOnline()) {
                bossBarA = Bukkit.createBossBar(
                    String.format(t("bossbar.diff_dimension"), pb.getName()),
                    BarColor.YELLOW, BarStyle.SOLID);
                bossBarA.setProgress(1.0);
                bossBarA.addPlayer(pa);

                bossBarB = Bukkit.createBossBar(
                    String.format(t("bossbar.diff_dimension"), pa.getName()),
                    BarColor.YELLOW, BarStyle.SOLID);
                bossBarB.setProgress(1.0);
                bossBarB.addPlayer(pb);

                // Fire a one-time alarm so the players understand the countdown has begun.
                playDimensionalAlarm(a, b);
            }
        }

        boolean involves(UUID u) { return a.equals(u) || b.equals(u); }

        boolean tick() {
            Player pa = Bukkit.getPlayer(a);
            Player pb = Bukkit.getPlayer(b);

            if (pa == null || pb == null || !pa.isOnline() || !pb.isOnline()) {
                cancelEffects();
                return false;
            }

            // Self-heal: if they reunite in the same dimension, the pair is cleared automatically.
            if (pa.getWorld().equals(pb.getWorld())) {
                cancelEffects();
                return false;
            }

            // Create the BossBars if the constructor could not, otherwise refresh their titles.
            if (bossBarA == null) {
                bossBarA = Bukkit.createBossBar(
                    String.format(t("bossbar.diff_dimension"), pb.getName()),
                    BarColor.YELLOW, BarStyle.SOLID);
                bossBarA.addPlayer(pa);
            } else {
                bossBarA.setTitle(String.format(t("bossbar.diff_dimension"), pb.getName()));
            }

            if (bossBarB == null) {
                bossBarB = Bukkit.createBossBar(
                    String.format(t("bossbar.diff_dimension"), pa.getName()),
                    BarColor.YELLOW, BarStyle.SOLID);
                bossBarB.addPlayer(pb);
            } else {
                bossBarB.setTitle(String.format(t("bossbar.diff_dimension"), pa.getName()));
            }

            // Worked timing with dimensionCountdownSeconds = 60: the grace phase takes 61 ticks
            // (remaining 60 down to 0), alarming at 60, 50, … 0, and damage begins on the 62nd
            // tick. The first of these alarms comes on top of the one played by the constructor.
            if (!isDamaging) {
                // Grace period: play a recurring alarm every 10 seconds.
                if (remaining % ALARM_FREQUENCY == 0) {
                    playDimensionAlarmSound(pa);
                    playDimensionAlarmSound(pb);
                }
                double progress = Math.max(0.0, Math.min(1.0, (double) remaining / dimensionCountdownSeconds));
                bossBarA.setProgress(progress);
                bossBarB.setProgress(progress);

                if (remaining <= 0) {
                    isDamaging = true;
                } else {
                    remaining--;
                }
            } else {
                // Damage phase: both players are damaged equally.
                bossBarA.setProgress(0.0);
                bossBarB.setProgress(0.0);
                // Alarm still plays during the damage phase as a constant reminder.
                if (remaining % ALARM_FREQUENCY == 0) {
                    playDimensionAlarmSound(pa);
                    playDimensionAlarmSound(pb);
                }
                // Java's % keeps the sign of the dividend, so -10 % 10 is 0 and the alarm keeps
                // firing every 10 seconds in the damage phase. Values like -5 % 10 give -5 and
                // stay silent.
                remaining--; // keeps going negative; used for sound interval
                // Both players take dimensionalDamage HP each tick; the default of 5.0 is 2.5
                // hearts.
                if (pa.isOnline() && !pa.isDead()) pa.damage(dimensionalDamage);
                if (pb.isOnline() && !pb.isDead()) pb.damage(dimensionalDamage);
            }

            return true;
        }

        // Plays the recurring dimension alarm (Wither spawn, quieter and higher pitched).
        private void playDimensionAlarmSound(Player p) {
            try {
                p.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.5f, 1.2f);
            } catch (IllegalArgumentException ignored) {}
        }

        void cancelEffects() {
            // Removal runs over a snapshot of the viewers, so it doesn't depend on how getPlayers
            // reacts to removals.
            if (bossBarA != null) { new ArrayList<>(bossBarA.getPlayers()).forEach(bossBarA::removePlayer); bossBarA = null; }
            if (bossBarB != null) { new ArrayList<>(bossBarB.getPlayers()).forEach(bossBarB::removePlayer); bossBarB = null; }
        }
    }

    /** Tracks a pair of players who are separated beyond maxDistance and applies damage after the countdown.*/
    private class CountdownState {
        final UUID a, b;
        int    remaining;           // seconds left in the grace period (decrements each tick)
        boolean isDamaging; // true once the grace period expires and penalty begins
        BossBar bossBarA;
        BossBar bossBarB;

        CountdownState(UUID a, UUID b) {
            this.a          = a;
            this.b          = b;
            this.remaining  = countdownSeconds;
            this.isDamaging = false;
            Player pa = Bukkit.getPlayer(a);
            Player pb = Bukkit.getPlayer(b);
            // Bars and glowing start only for an online pair in one world; otherwise tick fills in
            // the bars.
            if (pa != null && pb != null && pa.isOnline() && pb.isOnline() && pa.getWorld().equals(pb.getWorld())) {
                bossBarA = Bukkit.createBossBar(String.format(t("bossbar.away_from"), pb.getName()), BarColor.RED, BarStyle.SOLID);
                bossBarA.setProgress(1.0); bossBarA.addPlayer(pa);
                bossBarB = Bukkit.createBossBar(String.format(t("bossbar.away_from"), pa.getName()), BarColor.RED, BarStyle.SOLID);
                bossBarB.setProgress(1.0); bossBarB.addPlayer(pb);
                // Immediate glow so players have visual feedback the moment the separation is detected.
                applyGlowing(pa);
                applyGlowing(pb);
            }
        }

        boolean involves(UUID u) { return a.equals(u) || b.equals(u); }

        boolean tick() {
            Player pa = Bukkit.getPlayer(a);
            Player pb = Bukkit.getPlayer(b);

            // Either player offline or a change of world ends the pair. processCountdowns removes
            // it once this returns false.
            if (pa == null || pb == null || !pa.isOnline() || !pb.isOnline()) { cancelEffects(); return false; }
            if (!pa.getWorld().equals(pb.getWorld())) { cancelEffects(); return false; }

            double distSq = pa.getLocation().distanceSquared(pb.getLocation());

            if (distSq <= maxDistanceSq) {
                cancelEffects();
                return false;
            }

            // Warning sound every tick while beyond 90% of the max distance.
            if (distSq >= thresholdDistanceSq) {
                // Past the return above, distSq exceeds maxDistanceSq, which is at least
                // thresholdDistanceSq, so this plays on every tick of a live pair.
                playWarningSound(pa);
                playWarningSound(pb);
            }

            // re-apply glowing effect every tick
            applyGlowing(pa); applyGlowing(pb);

            // Stay is 25 ticks with no fades, which is longer than the 20-tick global period. The
            // title is therefore resent before it expires and stays up while the pair is apart;
            // cancelEffects clears it with resetTitle.
            pa.sendTitle(t("title.go_back"), "", 0, 25, 0);
            pb.sendTitle(t("title.go_back"), "", 0, 25, 0);

            // create BossBars if missing, otherwise refresh their titles
            if (bossBarA == null) {
                bossBarA = Bukkit.createBossBar(String.format(t("bossbar.away_from"), pb.getName()), BarColor.RED, BarStyle.SOLID);
                bossBarA.addPlayer(pa);
            } else {
                bossBarA.setTitle(String.format(t("bossbar.away_from"), pb.getName()));
            }
            if (bossBarB == null) {
                bossBarB = Bukkit.createBossBar(String.format(t("bossbar.away_from"), pa.getName()), BarColor.RED, BarStyle.SOLID);
                bossBarB.addPlayer(pb);
            } else {
                bossBarB.setTitle(String.format(t("bossbar.away_from"), pa.getName()));
            }

            // Worked timing with countdownSeconds = 5: the first five ticks show 1.0, 0.8, 0.6,
            // 0.4 and 0.2, and the sixth shows 0.0 and only sets isDamaging. Damage first lands on
            // the seventh global tick after the pair was created.
            if (!isDamaging) {
                // Warning phase: bossbar counts down.
                // One alarm plays right when the grace period starts to alert both players simultaneously.
                if (remaining == countdownSeconds) {
                    playDangerSound(pa); playDangerSound(pb);
                }
                double progress = Math.max(0.0, Math.min(1.0, (double) remaining / countdownSeconds));
                bossBarA.setProgress(progress);
                bossBarB.setProgress(progress);
                // Remaining-- must be at the END, after we display the currently correct remaining time.
                if (remaining <= 0) {
                    isDamaging = true;
                } else {
                    remaining--;
                }
            } else {
                // Damage phase: bossbar stays empty while the more isolated player takes damage.
                bossBarA.setProgress(0.0);
                bossBarB.setProgress(0.0);
                Player offender = pickMostIsolatedPlayer(pa, pb);
                if (offender != null && offender.isOnline() && !offender.isDead()) {
                    // Only one of the two players takes damage, damagePerSecond HP per tick.
                    offender.damage(damagePerSecond);
                }
            }

            return true;
        }

        
        // Soft hi-hat tick used as a proximity warning.
        private static void playWarningSound(Player p) {
            // Static so onMove can call it through the class without a pair state. A static method
            // inside an inner class needs Java 16 or later.
            if (p == null || !p.isOnline()) return;
            try { p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.25f, 1.2f); }
            catch (IllegalArgumentException ignored) {}
        }

        // Sound played when the countdown starts.
        private void playDangerSound(Player p) {
            if (p == null || !p.isOnline()) return;
            try {
                p.playSound(p.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.0f, 1.0f);
            } catch (IllegalArgumentException ignored) {}
        }

        // Cancel all client-side effects without touching world state or damage logic.
        void cancelEffects() {
            Player pa = Bukkit.getPlayer(a);
            Player pb = Bukkit.getPlayer(b);
            // This removes the whole GLOWING effect, whatever applied it.
            if (pa != null && pa.isOnline()) { pa.removePotionEffect(PotionEffectType.GLOWING); pa.resetTitle(); }
            if (pb != null && pb.isOnline()) { pb.removePotionEffect(PotionEffectType.GLOWING); pb.resetTitle(); }
            if (bossBarA != null) { new ArrayList<>(bossBarA.getPlayers()).forEach(bossBarA::removePlayer); bossBarA = null; }
            if (bossBarB != null) { new ArrayList<>(bossBarB.getPlayers()).forEach(bossBarB::removePlayer); bossBarB = null; }
        }

        /**
         * Re-applies Glowing every global tick.
         * Duration 1200 ticks (~60 s) guarantees no visible flicker between ticks.
         * ambient=false + particles=false = no client-side particle rendering cost.
         */
        private void applyGlowing(Player p) {
            p.addPotionEffect(
                    new PotionEffect(PotionEffectType.GLOWING, 1200, 0, false, false, true));
        }

                // Of the pair, the one with the highest cumulative distance to the rest of the server is treated as the culprit.
        private Player pickMostIsolatedPlayer(Player pa, Player pb) {
            // Ties go to pa, the player whose move created the pair. With only these two in the
            // world, both totals equal the distance between them, so pa always takes the damage.
            // Example: A, B, C in one world with A–B 120, A–C 30 and B–C 100 gives A 150 and B
            // 220, so B is damaged.
            return totalDistanceToOthers(pa) >= totalDistanceToOthers(pb) ? pa : pb;
        }

                // Helper to compute a player's total distance to all other online players in the same world.
                private double totalDistanceToOthers(Player reference) {
            if (reference == null || !reference.isOnline()) return 0.0;
            double total = 0.0;
            Location refLoc = reference.getLocation();
            UUID refId = reference.getUniqueId();
            for (Player other : Bukkit.getOnlinePlayers()) {
                if (other.getUniqueId().equals(refId)) continue;
                if (!other.getWorld().equals(reference.getWorld())) continue;
                total += refLoc.distance(other.getLocation());
            }
            return total;
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  COMMANDS
    // ══════════════════════════════════════════════════════════════════

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String cmd = command.getName().toLowerCase(Locale.ROOT);

        if (cmd.equals("deaths")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "☠ Deaths:");
                for (Map.Entry<UUID, Integer> entry : deathCounts.entrySet()) {
                    Player p = Bukkit.getPlayer(entry.getKey());
                    String name = p != null ? p.getName() : entry.getKey().toString();
                    sender.sendMessage(ChatColor.YELLOW + "  " + name + ": " + entry.getValue());
                }
                return true;
            }
            if (args[0].equalsIgnoreCase("reset")) {
                if (!sender.hasPermission("chainedtogether.deaths.reset")) {
                    sender.sendMessage(t("cmd.lang.no_perm"));
                    return true;
                }
                // Every known player is kept in the map with a count of 0.
                deathCounts.replaceAll((id, v) -> 0);
                sender.sendMessage(ChatColor.GREEN + "Death counts reset.");
                return true;
            }
            // Any other argument is silently accepted and does nothing.
            return true;
        }

        if (cmd.equals("language")) {
            if (!sender.hasPermission("chainedtogether.language")) {
                sender.sendMessage(t("cmd.lang.no_perm"));
                return true;
            }
            if (args.length != 1) {
                sender.sendMessage(t("cmd.lang.usage"));
                return true;
            }
            switch (args[0].toLowerCase(Locale.ROOT)) {
                case "en":
                    currentLang = Lang.EN;
                    // Persisted so loadConfig picks up the language on the next enable.
                    getConfig().set("language", "en");
                    saveConfig();
                    // Rebuild all scoreboards so the texts reflect the new language immediately.
                    rebuildAllScoreboards();
                    // Sent after currentLang changed, so the confirmation is already in the new
                    // language.
                    sender.sendMessage(t("cmd.lang.changed_en"));
                    break;
                case "es":
                    currentLang = Lang.ES;
                    getConfig().set("language", "es");
                    saveConfig();
                    // Rebuild all scoreboards so the texts reflect the new language immediately.
                    rebuildAllScoreboards();
                    sender.sendMessage(t("cmd.lang.changed_es"));
                    break;
                default:
                    sender.sendMessage(t("cmd.lang.unknown"));
            }
            return true;
        }

        if (cmd.equals("dtime")) {
            if (args.length != 1) {
                sender.sendMessage(t("cmd.dtime.usage"));
                return true;
            }
            if (args[0].equalsIgnoreCase("stop")) {
                dimensionCountdownPaused = true;
                sender.sendMessage(t("cmd.dtime.stopped"));
            } else if (args[0].equalsIgnoreCase("continue") || args[0].equalsIgnoreCase("resume")) {
                // "resume" is accepted as an alias, although the usage text lists only continue.
                dimensionCountdownPaused = false;
                sender.sendMessage(t("cmd.dtime.resumed"));
            } else {
                sender.sendMessage(t("cmd.dtime.unknown"));
            }
            return true;
        }

        if (cmd.equals("ptime")) {
            if (args.length != 1) {
                sender.sendMessage(t("cmd.ptime.usage"));
                return true;
            }
            if (args[0].equalsIgnoreCase("stop")) {
                playerCountdownPaused = true;
                sender.sendMessage(t("cmd.ptime.stopped"));
            } else if (args[0].equalsIgnoreCase("continue") || args[0].equalsIgnoreCase("resume")) {
                playerCountdownPaused = false;
                sender.sendMessage(t("cmd.ptime.resumed"));
            } else { sender.sendMessage(t("cmd.ptime.unknown")); }
            return true;
        }

        if (cmd.equals("timer")) {
            if (!sender.hasPermission("chainedtogether.timer.set")) {
                sender.sendMessage(t("cmd.lang.no_perm"));
                return true;
            }
            if (args.length == 0) {
                sender.sendMessage(ChatColor.YELLOW + "Use: /timer reset | /timer set HH:MM:SS");
                return true;
            }
            if (args[0].equalsIgnoreCase("reset")) {
                stopResetTimer();
                startResetTimer();
                sender.sendMessage(ChatColor.GREEN + "Timer reset to 00:00:00.");
                return true;
            }
            if (args[0].equalsIgnoreCase("set") && args.length == 2) {
                String[] parts = args[1].split(":");
                if (parts.length != 3) {
                    sender.sendMessage(ChatColor.YELLOW + "Use: /timer set HH:MM:SS");
                    return true;
                }
                try {
                    long h = Long.parseLong(parts[0]);
                    long m = Long.parseLong(parts[1]);
                    // Negative values and minutes or seconds above 59 are rejected through the
                    // same catch below. Hours have no upper bound.
                    long s = Long.parseLong(parts[2]);

                    // Minutes and seconds must stay within clock range to avoid nonsensical timestamps like 01:99:00.
                    if (m > 59 || s > 59 || h < 0 || m < 0 || s < 0) throw new NumberFormatException();
                    // Example: "01:02:05" gives (3600 + 120 + 5) × 1000 = 3,725,000 ms. Moving the
                    // start back by that much makes the display read 01:02:05 and keep counting.
                    long totalMillis = ((h * 3600) + (m * 60) + s) * 1000;
                    resetStartTime = System.currentTimeMillis() - totalMillis;
                    saveTimerData();
                    sender.sendMessage(ChatColor.GREEN + String.format("Timer set to %02d:%02d:%02d.", h, m, s));
                } catch (NumberFormatException ex) {
                    sender.sendMessage(ChatColor.RED + "Invalid format. Use: /timer set HH:MM:SS");
                }
                return true;
            }
            sender.sendMessage(ChatColor.YELLOW + "Use: /timer reset | /timer set HH:MM:SS");
            return true;
        }

        // Returning false makes Bukkit send the command's usage message.
        return false;
    }

}
