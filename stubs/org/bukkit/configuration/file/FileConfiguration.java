// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

public class FileConfiguration {

    private final Object root;

    FileConfiguration(Object root) { this.root = root; }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    /**
     * A missing key gives null here, while Bukkit would first fall back to the configured
     * defaults.
     */
    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }

    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }
}
