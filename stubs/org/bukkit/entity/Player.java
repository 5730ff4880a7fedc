// Stand-in for the Bukkit API: an online player, who keeps what the plug-in showed them.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends HumanEntity {

    public final List<String> messages = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public Inventory openInventory;
    private final UUID uniqueId = UUID.randomUUID();
    private final Inventory inventory = new Inventory(36, null);

    public UUID getUniqueId() { return uniqueId; }

    public Inventory getInventory() { return inventory; }

    public void openInventory(Inventory inventory) { openInventory = inventory; }

    public void closeInventory() { openInventory = null; }

    /**
     * Null here, unlike Bukkit, where an online player always has a location.
     */
    public Object getLocation() { return null; }

    public void sendMessage(String message) { messages.add(message); }

    /**
     * The three timings are ignored here.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(title + "\n" + subtitle);
    }

    public void playSound(Object location, String sound, float volume, float pitch) { sounds.add(sound); }

    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        Bukkit.getServer().sendToProxy(channel, message);
    }
}
