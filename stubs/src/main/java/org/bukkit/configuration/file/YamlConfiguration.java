// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of a YAML file. */
public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            Map<String, Object> read = new Yaml().load(Files.readString(file.toPath()));
            if (read != null) config.values.putAll(read);
        } catch (IOException e) {
            // Bukkit logs a failed read and returns the empty configuration; this stub throws
            // instead.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    public double getDouble(String path, double def) { return values.get(path) instanceof Number n ? n.doubleValue() : def; }
    public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return values.get(path) instanceof Number n ? n.longValue() : def; }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value != null ? value.toString() : def;
    }

    /**
     * Keys are whole top-level names here; Bukkit's version splits a path at dots into nested
     * sections.
     */
    public void set(String path, Object value) { values.put(path, value); }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}
