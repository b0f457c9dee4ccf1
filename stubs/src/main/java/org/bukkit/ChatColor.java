// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), BOLD('l'), RED('c'), WHITE('f'), GREEN('a'), YELLOW('e'), AQUA('b');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }
}
