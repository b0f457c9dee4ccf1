// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit;

public enum Sound { ENTITY_WITHER_SPAWN, BLOCK_NOTE_BLOCK_HAT, ENTITY_ELDER_GUARDIAN_CURSE }
