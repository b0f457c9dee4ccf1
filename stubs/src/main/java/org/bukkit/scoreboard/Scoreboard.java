// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective getObjective(String name) { return objectives.get(name); }
    public Set<Team> getTeams() { return new LinkedHashSet<>(teams.values()); }
    public Team getTeam(String name) { return teams.get(name); }

    /**
     * Unlike Bukkit, which throws on a name already taken, this stub replaces that objective, and
     * the criteria are ignored.
     */
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        Objective objective = new Objective(this, name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    /**
     * A name already taken replaces the old team here, whereas Bukkit throws.
     */
    public Team registerNewTeam(String name) {
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public void resetScores(String entry) {
        for (Objective o : objectives.values()) o.scores.remove(entry);
    }

    /** The sidebar as a client shows it (title, then rows by score, highest first: team prefix, entry, score) and the below-name scores. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (Objective o : objectives.values()) {
            if (o.slot == DisplaySlot.SIDEBAR) {
                out.append("\nsidebar: ").append(o.displayName);
                o.scores.entrySet().stream()
                        .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                        .forEach(s -> out.append("\n  ").append(prefixOf(s.getKey())).append(s.getKey()).append("  ").append(s.getValue()));
            } else if (o.slot == DisplaySlot.BELOW_NAME) {
                out.append("\nbelow name:");
                o.scores.forEach((entry, score) -> out.append(' ').append(entry).append(' ').append(score));
            }
        }
        return out.toString();
    }

    private String prefixOf(String entry) {
        return teams.values().stream().filter(t -> t.entries.contains(entry)).map(t -> t.prefix).findFirst().orElse("");
    }
}
