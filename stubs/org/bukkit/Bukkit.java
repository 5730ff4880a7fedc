// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.boss.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {

    static Server server;

    public static Server getServer() { return server; }

    public static Server getPluginManager() { return server; }

    public static Server getScheduler() { return server; }

    public static Player getPlayer(UUID uuid) { return server.players.get(uuid); }

    public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }

    /**
     * The style is dropped in this stub, unlike Bukkit, whose bar keeps it.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar();
        bar.title = title;
        bar.color = color;
        server.bossBars.add(bar);
        return bar;
    }
}
