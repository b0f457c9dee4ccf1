// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard board;
    private final String name;
    final Set<String> entries = new LinkedHashSet<>();
    String prefix = "";

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() { return name; }
    public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
    /**
     * Does not remove the entry from its other teams, unlike Bukkit.
     */
    public void addEntry(String entry) { entries.add(entry); }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public void unregister() { board.teams.remove(name); }
}
