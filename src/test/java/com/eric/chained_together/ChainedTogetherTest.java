/*
 * Each test starts the plugin in a fresh Server rooted in a temporary folder, writing its
 * config.yml first when one is given, and then plays the server's part. Players join at points on
 * the x axis, walk, teleport, take damage, quit and send commands, and the clock advances in whole
 * seconds of 20 ticks. Results are read from the texts each Player recorded and from Server.look,
 * which renders effects, boss bars, scoreboard and particles. Tests that restart call
 * server.disable before start, and the next start reuses the same root, so saved language and
 * timer carry over.
 */
package com.eric.chained_together;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the plugin as the (stand-in) server does, then plays the server's part. */
class ChainedTogetherTest {
    /**
     * JUnit gives each test its own empty folder, so plugin data under root/plugins never leaks
     * between tests.
     */
    @TempDir
    File root;
    /**
     * Replaced by every start; the Server constructor also points Bukkit's static accessors at the
     * newest instance, which is what the plugin's calls reach.
     */
    Server server;

    /** Starts the server with the plugin; config, when given, is written first as the plugin's config.yml. */
    private void start(String config) throws Exception {
        if (config != null) {
            // Files.writeString creates no parent folders, so the data folder must exist before
            // the file is written.
            new File(root, "plugins/ChainedTogether").mkdirs();
            Files.writeString(new File(root, "plugins/ChainedTogether/config.yml").toPath(), config);
        }
        server = new Server(root);
        // load constructs and enables the plugin, so any config file has to be in place before
        // this call.
        server.load();
    }

    private Player join(String name, String world, double x) {
        // Everyone stands at y 64 and z 0, so the distance between two players in one world is
        // just their gap in x.
        return server.join(name, new Location(server.getWorld(world), x, 64, 0));
    }

    private Player op(String name) {
        Player p = join(name, "world", 0);
        // Commands check hasPermission, which falls back to operator status for permissions
        // plugin.yml leaves undeclared.
        p.setOp(true);
        return p;
    }

    /**
     * One second is 20 scheduler ticks run in turn; seconds(3) runs 60.
     */
    private void seconds(int s) { server.tick(20 * s); }

    /**
     * Matches a fragment of any recorded line, titles and sounds included, since Player records
     * those as text too.
     */
    private static boolean got(Player p, String text) { return p.received.stream().anyMatch(r -> r.contains(text)); }

    private static String last(Player p) { return p.received.get(p.received.size() - 1); }

    @Test
    void loadWritesItsConfigAndReadsIt() throws Exception {
        start(null);
        File config = new File(root, "plugins/ChainedTogether/config.yml");
        // start(null) wrote nothing, so this file and its 100 block limit are the plugin's own
        // defaults.
        assertTrue(Files.readString(config.toPath()).contains("max-distance: 100.0"));
        server.disable();
        // The new file sets the limit to 10, so the 20 blocks Bob walks below put him out of
        // range, which the default 100 would not.
        start("max-distance: 10.0\n");
        Player alice = join("Alice", "world", 0);
        join("Bob", "world", 0).walk(20, 64, 0);
        seconds(1);
        assertTrue(got(alice, "§aYou are connected with all players."));
        assertTrue(server.look(alice).contains("boss bar RED Away from Bob"));
    }

    @Test
    void distanceChainCountsDownThenHurtsTheMostIsolatedUntilTheyMeet() throws Exception {
        start(null);
        Player alice = join("Alice", "world", 0);
        join("Carol", "world", 0);
        // Alice and Carol stand together and Bob 150 blocks off, beyond the default 100, so Bob is
        // the isolated one.
        Player bob = join("Bob", "world", 150);
        alice.walk(1, 64, 0);
        seconds(3);
        // After 3 seconds both ends of the broken link glow and show a red bar at 0.60.
        assertTrue(server.look(alice).contains("effects: GLOWING\nboss bar RED Away from Bob 0.60"));
        assertTrue(server.look(bob).contains("effects: GLOWING\nboss bar RED Away from Alice 0.60"));
        assertTrue(got(alice, "title: GO BACK") && got(alice, "sound: ENTITY_ELDER_GUARDIAN_CURSE") && got(alice, "sound: BLOCK_NOTE_BLOCK_HAT"));
        seconds(4);
        // Only Bob loses health; Alice, still beside Carol, keeps all 20.
        assertEquals(18.0, bob.getHealth());
        assertEquals(20.0, alice.getHealth());
        bob.walk(10, 64, 0);
        for (Player p : List.of(alice, bob)) {
            // An empty effects line directly followed by below name means the glow is gone.
            assertTrue(server.look(p).contains("effects:\nbelow name:"));
            // reduce keeps the last element, so only the most recent title entry is compared.
            assertEquals("title reset", p.received.stream().filter(r -> r.startsWith("title")).reduce((x, y) -> y).get());
        }
    }

    @Test
    void particleLineRunsOnlyWhileApart() throws Exception {
        start(null);
        Player alice = join("Alice", "world", 0);
        Player bob = join("Bob", "world", 0);
        bob.walk(150, 64, 0);
        seconds(1);
        assertTrue(server.look(alice).contains("particles: {REDSTONE="));
        // The look above emptied the particle count, so the empty map below means nothing was
        // spawned after it.
        bob.walk(0, 64, 0);
        seconds(1);
        assertTrue(server.look(alice).contains("particles: {}"));
    }

    @Test
    void dimensionSplitCountsDownThenHurtsBothUntilTheyMeet() throws Exception {
        start(null);
        Player alice = join("Alice", "world", 0);
        Player bob = join("Bob", "world", 0);
        // teleport fires no move event; the one-block walk afterwards gives the plugin a move
        // event from the nether.
        bob.teleport(new Location(server.getWorld("world_nether"), 0, 64, 0));
        bob.walk(1, 64, 0);
        seconds(30);
        assertTrue(server.look(alice).contains("boss bar YELLOW Different dimension: Bob 0.52"));
        // At 62 seconds both players are at 15 health: unlike the distance case, a dimension split
        // hurts both sides.
        seconds(32);
        assertEquals(15.0, alice.getHealth());
        assertEquals(15.0, bob.getHealth());
        bob.teleport(new Location(server.getWorld("world"), 0, 64, 0));
        seconds(1);
        assertFalse(server.look(alice).contains("boss bar"));
        assertFalse(server.look(bob).contains("boss bar"));
    }

    @Test
    void sidebarShowsTimerDistancesAndDeaths() throws Exception {
        start(null);
        Player alice = join("Alice", "world", 0);
        join("Bob", "world", 30);
        join("Carol", "world", 60);
        join("Dave", "world", 80);
        // Eve is in the nether, so her row shows ✦ instead of a distance.
        join("Eve", "world_nether", 0);
        seconds(1);
        String seen = server.look(alice);
        // strip removes the § codes, so this checks text only: death counts below names, the timer
        // at score 15, a blank 20-space row at 14, then players by distance, Eve last.
        assertTrue(Server.strip(seen).contains("below name: Alice 0 Bob 0 Carol 0 Dave 0 Eve 0\nsidebar: Distances\n  ⏱ 00:00:00  15\n"
                + " ".repeat(20) + "14\n  Bob 30m  13\n  Carol 60m  12\n  Dave 80m  11\n  Eve ✦  10"), seen);
        // On the raw text the rows carry colours: green at 30 m, yellow at 60, red at 80, gray for
        // another dimension.
        for (String row : List.of("§aBob", "§eCarol", "§cDave", "§7Eve"))
            assertTrue(seen.contains("\n  " + row), row);
        server.disable();
        // With both options off, the below-name line and the timer row vanish and Bob's row moves
        // up to score 15.
        start("playtime: false\ndeathcount: false\n");
        alice = join("Alice", "world", 0);
        join("Bob", "world", 30);
        seconds(1);
        assertTrue(Server.strip(server.look(alice)).contains("alive\neffects:\nsidebar: Distances\n  Bob 30m  15\nparticles"));
    }

    @Test
    void deathsCountShowTitleRestartTimerAndList() throws Exception {
        start(null);
        Player alice = op("Alice");
        Player bob = join("Bob", "world", 0);
        server.dispatch(alice, "timer set 01:00:00");
        // 20 damage takes Bob from full health to 0, so Player.damage marks him dead and fires
        // PlayerDeathEvent.
        bob.damage(20);
        assertTrue(got(alice, "title: §c§lBob HAS DIED / "));
        seconds(1);
        assertTrue(server.look(alice).contains("below name: Alice 0 Bob 1"));
        assertTrue(server.look(alice).contains("⏱ 01:00:00"));
        seconds(2);
        // The death restarted the timer: it still read 01:00:00 a second after the death, and
        // 00:00:00 two seconds later.
        assertTrue(server.look(alice).contains("⏱ 00:00:00"));
        bob.respawn();
        bob.walk(150, 64, 0);
        // Respawned at full health and 150 blocks out, Bob is worn down by the distance chain
        // within 16 seconds, his second death.
        seconds(16);
        assertTrue(bob.isDead());
        server.dispatch(alice, "deaths");
        assertTrue(got(alice, "Bob: 2"));
        server.dispatch(alice, "deaths reset");
        server.dispatch(alice, "deaths");
        // Reset sets Bob's count to 0 instead of dropping him from the list.
        assertTrue(got(alice, "Bob: 0"));
    }

    @Test
    void languageSwitchesTextsAndIsKept() throws Exception {
        start(null);
        Player alice = op("Alice");
        server.dispatch(alice, "language es");
        assertEquals("§bIdioma cambiado a Español.", last(alice));
        Player bob = join("Bob", "world", 150);
        alice.walk(1, 64, 0);
        seconds(1);
        assertTrue(got(bob, "Estás conectado") && got(alice, "title: VUELVE"));
        assertTrue(server.look(alice).contains("boss bar RED Lejos de Bob"));
        assertTrue(server.look(alice).contains("sidebar: §6§lDistancias"));
        server.disable();
        start(null);
        // A new player's greeting is still Spanish after the restart, so the choice outlives the
        // plugin instance.
        assertTrue(got(join("Carol", "world", 0), "Estás conectado"));
    }

    @Test
    void ptimePausesTheDistanceCountdown() throws Exception {
        start(null);
        Player alice = op("Alice");
        Player bob = join("Bob", "world", 0);
        bob.walk(150, 64, 0);
        server.dispatch(alice, "ptime stop");
        seconds(10);
        // Stopped before the countdown began, the bar stays full through 10 seconds and Bob keeps
        // all his health.
        assertTrue(server.look(alice).contains("Away from Bob 1.00"));
        assertEquals(20.0, bob.getHealth());
        server.dispatch(alice, "ptime continue");
        seconds(8);
        assertEquals(16.0, bob.getHealth());
    }

    @Test
    void dtimePausesTheDimensionCountdown() throws Exception {
        start(null);
        Player alice = op("Alice");
        Player bob = join("Bob", "world_nether", 0);
        bob.walk(1, 64, 0);
        server.dispatch(alice, "dtime stop");
        seconds(70);
        assertTrue(server.look(alice).contains("Different dimension: Bob 1.00"));
        server.dispatch(alice, "dtime continue");
        seconds(62);
        // The 70 paused seconds don't count: after continue it takes the same 62 seconds as the
        // dimension test to bring Alice to 15 health.
        assertEquals(15.0, alice.getHealth());
    }

    @Test
    void timerSetAndReset() throws Exception {
        start(null);
        Player alice = op("Alice");
        server.dispatch(alice, "timer set 01:02:03");
        seconds(1);
        assertTrue(server.look(alice).contains("⏱ 01:02:03"));
        server.dispatch(alice, "timer reset");
        seconds(1);
        assertTrue(server.look(alice).contains("⏱ 00:00:00"));
    }

    @Test
    void timerIsRestoredOnTheNextStart() throws Exception {
        start(null);
        server.dispatch(op("Alice"), "timer set 01:00:00");
        server.disable();
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { logged.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        // Logger.getLogger returns one shared logger per name for the whole JVM, hence the removal
        // in finally.
        Logger log = Logger.getLogger("ChainedTogether");
        log.addHandler(handler);
        try {
            start(null);
        } finally {
            log.removeHandler(handler);
        }
        assertTrue(logged.contains("Timer restored: 01:00:00"), logged.toString());
    }

    @Test
    void quitDropsThePlayerEverywhere() throws Exception {
        start(null);
        Player alice = join("Alice", "world", 0);
        join("Carol", "world", 0);
        Player bob = join("Bob", "world", 150);
        alice.walk(1, 64, 0);
        seconds(1);
        bob.quit();
        // Quitting drops Bob's link at once, and a second later the sidebar lists only Carol, 1
        // block from Alice at x 1.
        assertTrue(server.look(alice).contains("effects:\nbelow name:"));
        seconds(1);
        String sidebar = Server.strip(server.look(alice)).split("sidebar:")[1];
        assertTrue(sidebar.contains("Carol 1m") && !sidebar.contains("Bob"), sidebar);
    }

    @Test
    void commandsThatNeedOpRefuseOthers() throws Exception {
        start(null);
        Player bob = join("Bob", "world", 0);
        for (String command : List.of("language es", "timer reset", "deaths reset")) server.dispatch(bob, command);
        // Index 0 is Bob's join line; each of the three op-only commands answers with the same
        // refusal.
        assertEquals(Collections.nCopies(3, "§cYou don't have permission to use this command."), bob.received.subList(1, 4));
    }

    @Test
    void commandsAnswerWithTheirUsage() throws Exception {
        start(null);
        Player alice = op("Alice");
        for (String command : List.of("dtime", "dtime x", "ptime", "ptime x", "language", "language fr", "timer", "timer x"))
            server.dispatch(alice, command);
        // From index 1, past the join line: bare commands give their usage, unknown arguments
        // their own error, and timer answers both forms with one usage.
        assertEquals(List.of("§eUse: /dtime stop|continue", "§cUnknown argument. Use stop|continue.",
                "§eUse: /ptime stop|continue", "§cUnknown argument. Use stop|continue.",
                "§eUse: /language en|es", "§cUnknown language. Use en|es.",
                "§eUse: /timer reset | /timer set HH:MM:SS", "§eUse: /timer reset | /timer set HH:MM:SS"),
                alice.received.subList(1, 9));
    }

    @Test
    void timerSetRefusesBadTimes() throws Exception {
        start(null);
        Player alice = op("Alice");
        server.dispatch(alice, "timer set 01:00:00");
        for (String time : List.of("01:99:00", "a:b:c", "1:2")) server.dispatch(alice, "timer set " + time);
        // Indexes 0 and 1 are the join line and the reply to the valid set; 01:99:00 and a:b:c are
        // invalid, while 1:2, with two parts, gets the usage.
        assertEquals(List.of("§cInvalid format. Use: /timer set HH:MM:SS", "§cInvalid format. Use: /timer set HH:MM:SS",
                "§eUse: /timer set HH:MM:SS"), alice.received.subList(2, 5));
        seconds(1);
        // No rejected time touched the clock; it still shows the valid value.
        assertTrue(server.look(alice).contains("⏱ 01:00:00"));
    }
}
