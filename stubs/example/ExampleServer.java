// Example start: plays the server's part through the Bukkit API stand-in.
package example;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {

    public static void main(String[] args) throws Exception {
        Server server = new Server(Files.createTempDirectory("plugins").toFile());
        JavaPlugin plugin = server.loadPlugin();
        plugin.onEnable();
        Player player = new Player();
        server.join(player);
        server.callEvent(new PlayerInteractEvent(player, player.getInventory().items[4]));
        Inventory menu = player.openInventory;
        server.callEvent(new InventoryClickEvent(menu, player, menu.items[2]));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(server.proxyGot.get(0).data()));
        System.out.println("Proxy got on " + server.proxyGot.get(0).channel() + ": " + in.readUTF() + " " + in.readUTF());

        server.sendFromProxy(player, "storm:fallback", "start", 3, "survival");
        server.tick(1);
        BossBar bar = server.bossBars.get(0);
        for (int second = 0; second < 4; second++) {
            server.tick(20);
            System.out.println("Boss bar: " + bar.title + " " + bar.color + ", shown: " + !bar.players.isEmpty());
        }
        plugin.onDisable();
        System.out.println("Player got titles " + player.titles + ", sounds " + player.sounds + ", messages " + player.messages);
    }
}
