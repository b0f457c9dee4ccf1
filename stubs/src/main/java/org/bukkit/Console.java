// Stand-in for the Minecraft server (stubs/): a console that starts it with the plugin, then plays the
// server's part, one action a line from standard input, until `stop` or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.entity.Player;

public final class Console {
    private static final List<String> PLAYER_ACTIONS = List.of("walk", "tp", "die", "respawn", "quit", "op", "as", "look");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                System.out.println("? " + line + " (" + e + ")");
            }
        }
        server.disable();
    }

    private static void run(Server server, String line) {
        String[] w = line.split("\\s+");
        if (line.isEmpty()) return;
        if (line.startsWith("/")) server.dispatch(server.console, line.substring(1));
        else if (w[0].equals("wait")) server.tick((int) (20 * Double.parseDouble(w[1])));
        else if (w[0].equals("join")) server.join(w[1], w.length > 2 ? at(server, w[2], w, 3) : new Location(server.getWorld("world"), 0, 64, 0));
        else if (!PLAYER_ACTIONS.contains(w[0])) System.out.println("? unknown line: " + line);
        else if (server.getPlayer(w[1]) == null) System.out.println("? " + w[1] + " is not online");
        else act(server, server.getPlayer(w[1]), w, line);
    }

    private static void act(Server server, Player p, String[] w, String line) {
        switch (w[0]) {
            case "walk" -> p.walk(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "tp" -> p.teleport(at(server, w[2], w, 3));
            case "die" -> p.damage(p.getHealth());
            case "respawn" -> p.respawn();
            case "quit" -> p.quit();
            case "op" -> p.setOp(true);
            case "as" -> server.dispatch(p, line.substring(line.indexOf('/') + 1));
            default -> System.out.println(Server.strip(server.look(p)));
        }
    }

    /** The location in that world at the three numbers from w[i]. */
    private static Location at(Server server, String world, String[] w, int i) {
        return new Location(server.getWorld(world), Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }
}
