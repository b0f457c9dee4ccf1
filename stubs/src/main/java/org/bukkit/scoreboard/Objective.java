// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final String name;
    String displayName;
    DisplaySlot slot;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, String name, String displayName) {
        this.board = board;
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Unlike Bukkit, another objective already in this slot keeps it too.
     */
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public Score getScore(String entry) { return new Score(this, entry); }
    public void unregister() { board.objectives.remove(name); }
}
