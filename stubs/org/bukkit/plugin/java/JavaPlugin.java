// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.configuration.file.*;

public abstract class JavaPlugin {

    private File dataFolder;
    private FileConfiguration config;

    public void init(File dataFolder) { this.dataFolder = dataFolder; }

    public void onEnable() {}

    public void onDisable() {}

    public File getDataFolder() { return dataFolder; }

    public Server getServer() { return Bukkit.getServer(); }

    public Logger getLogger() { return Logger.getLogger(getClass().getName()); }

    public FileConfiguration getConfig() {
        // No defaults come from the bundled config.yml here, unlike Bukkit's getConfig.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public void saveResource(String name, boolean replace) {
        File file = new File(dataFolder, name);
        try (InputStream in = getClass().getResourceAsStream("/" + name)) {
            if (in == null) throw new IllegalArgumentException("No bundled resource " + name);
            if (replace) file.delete();
            // Only the data folder is made; Bukkit's version also makes subfolders.
            dataFolder.mkdirs();
            if (!file.exists()) Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
