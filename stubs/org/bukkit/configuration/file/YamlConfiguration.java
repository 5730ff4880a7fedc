// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Object root) { super(root); }

    public static YamlConfiguration loadConfiguration(File file) {
        try {
            // Bad YAML throws here; Bukkit logs it and loads nothing.
            return new YamlConfiguration(new Yaml().load(Files.readString(file.toPath())));
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }
}
