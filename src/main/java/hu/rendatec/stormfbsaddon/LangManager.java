/*
 * Loads the language YAML named by the config's language key (default hu) from the data folder,
 * first copying the bundled file there if it is missing, and serves its strings by path.
 */
package hu.rendatec.stormfbsaddon;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LangManager {

    private final StormFBSAddon plugin;
    private FileConfiguration lang;

    public LangManager(StormFBSAddon plugin) {
        this.plugin = plugin;
        loadLang();
    }

    private void loadLang() {
        String langName = plugin.getConfig().getString("language", "hu");

        // config/bemásolás
        File file = new File(plugin.getDataFolder(), langName + ".yml");
        if (!file.exists()) {
            plugin.saveResource(langName + ".yml", false);
        }

        lang = YamlConfiguration.loadConfiguration(file);
    }

    public String get(String path) {
        // A missing path returns the path itself, so an absent entry shows up as its key, such as
        // items.mmo, rather than null.
        return lang.getString(path, path);
    }

    public String get(String path, String replaceKey, String replaceValue) {
        // Replaces every literal occurrence of the key, with no pattern matching.
        return get(path).replace(replaceKey, replaceValue);
    }
}
