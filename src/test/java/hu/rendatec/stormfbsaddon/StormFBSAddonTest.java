/*
 * Drives the plug-in end to end: start builds a fresh Server, optionally patches config.yml,
 * enables the plug-in and joins the player. Tests then fire events, proxy messages and ticks, and
 * check what the player, the boss bars and the proxy received. Scheduled work runs only inside
 * server.tick, so the countdown checks hinge on the tick counts passed.
 */
package hu.rendatec.stormfbsaddon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.*;
import org.bukkit.boss.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StormFBSAddonTest {

    /**
     * Each test gets a new empty folder, and it is kept across start calls within that test.
     */
    @TempDir
    File plugins;
    Server server;
    StormFBSAddon plugin;
    /**
     * The same Player rejoins on each start, so its inventory and its recorded titles, sounds and
     * messages build up across restarts.
     */
    Player player = new Player();

    /** Enables the plug-in and lets the player join; edits are pairs replacing text in config.yml. */
    void start(String... edits) throws Exception {
        server = new Server(plugins);
        // The patched copy is written before loading, and JavaPlugin.saveResource keeps an
        // existing file. An odd count of edits throws ArrayIndexOutOfBoundsException.
        if (edits.length > 0) {
            String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes());
            for (int i = 0; i < edits.length; i += 2) config = config.replace(edits[i], edits[i + 1]);
            new File(plugins, "StormFBSAddon").mkdirs();
            Files.writeString(new File(plugins, "StormFBSAddon/config.yml").toPath(), config);
        }
        plugin = (StormFBSAddon) server.loadPlugin();
        plugin.onEnable();
        server.join(player);
    }

    void fallback(Object... fields) throws Exception {
        server.sendFromProxy(player, "storm:fallback", fields);
    }

    boolean cancelled(Event event) throws Exception {
        server.callEvent(event);
        return event.isCancelled();
    }

    List<BossBar> bars() {
        // bossBars keeps every bar ever made, so a bar counts only while the player is in its
        // list; removeAll takes it out.
        return server.bossBars.stream().filter(bar -> bar.players.contains(player)).toList();
    }

    @Test
    void enablingWritesFilesAndTextsFollowTheLanguage() throws Exception {
        start();
        assertTrue(new File(plugins, "StormFBSAddon/config.yml").isFile() && new File(plugins, "StormFBSAddon/en.yml").isFile());
        assertEquals("§eSzerverválasztó", player.getInventory().items[4].getItemMeta().getDisplayName());

        // A second server over the same folder; the patched config.yml replaces the one the first
        // start wrote.
        start("language: hu", "language: en", "compass-slot: 4", "compass-slot: 0");
        ItemStack compass = player.getInventory().items[0];
        assertEquals(Material.COMPASS, compass.type);
        assertEquals("§eServer selector", compass.getItemMeta().getDisplayName());
        assertEquals(List.of("§7Click to choose a server"), compass.getItemMeta().lore);
        assertEquals("no.such.key", plugin.getLang().get("no.such.key"));

        assertThrows(IllegalArgumentException.class, () -> start("language: hu", "language: xx"));
    }

    @Test
    void theCompassStaysAndOpensTheMenuWhoseClickSendsTheServerToTheProxy() throws Exception {
        start("mmo: mmo", "mmo: mmo-1");
        ItemStack compass = player.getInventory().items[4];
        ItemStack other = new ItemStack(Material.SLIME_BALL);
        assertTrue(cancelled(new PlayerDropItemEvent(player, new Item(compass))));
        assertFalse(cancelled(new PlayerDropItemEvent(player, new Item(other))));

        assertFalse(cancelled(new PlayerInteractEvent(player, other)));
        assertNull(player.openInventory);
        assertTrue(cancelled(new PlayerInteractEvent(player, compass)));
        Inventory menu = player.openInventory;
        assertEquals("§8Válassz szervert", menu.getTitle());
        assertEquals(List.of(9, Material.NETHERITE_SWORD, Material.SLIME_BALL, Material.NETHERITE_PICKAXE),
                List.of(menu.items.length, menu.items[2].type, menu.items[4].type, menu.items[6].type));

        // A click in any other inventory, here a plain 9-slot chest, must stay uncancelled.
        assertFalse(cancelled(new InventoryClickEvent(new Inventory(9, "Chest"), player, menu.items[6])));
        assertTrue(cancelled(new InventoryClickEvent(menu, player, menu.items[6])));
        assertNull(player.openInventory);
        assertEquals("storm:serverselector", server.proxyGot.get(0).channel());
        // Expected bytes are writeUTF connect, then writeUTF mmo-1, the name the edit put in the
        // config.
        assertArrayEquals(Server.encode("connect", "mmo-1"), server.proxyGot.get(0).data());
        assertEquals(1, server.proxyGot.size());
    }

    @Test
    void countdownShowsEachSecondAndEnds() throws Exception {
        start();
        // Sent as writeUTF start, writeInt 16, writeUTF survival.
        fallback("start", 16, "survival");
        server.tick(1);
        assertEquals(List.of("§6Várakozás a szerverre\n§eÚjracsatlakozás 16 másodperc múlva"), player.titles);
        BossBar bar = bars().get(0);
        for (int seconds = 16; seconds > 0; seconds--) {
            server.tick(20);
            assertEquals("§eÚjracsatlakozás " + seconds + " másodperc múlva", bar.title);
            // Full scale is 30 seconds: with 16 left the progress is 16/30, about 0.533.
            assertEquals(seconds / 30.0, bar.progress, 1e-9);
            // Green at 16 and 15, yellow from 14 down to 5, red from 4 to 1.
            assertEquals(seconds < 5 ? BarColor.RED : seconds < 15 ? BarColor.YELLOW : BarColor.GREEN, bar.color);
            // By integer division the count is 1 sound from 15, 2 from 10 and 3 from 5, so one
            // sound plays at 15, 10 and 5 seconds left.
            assertEquals((20 - seconds) / 5, player.sounds.size());
        }
        server.tick(20);
        assertEquals(List.of(), bars());
    }

    @Test
    void stopRestartTruncatedMessageAndDisable() throws Exception {
        start();
        fallback("start", 10, "survival");
        server.tick(1);
        fallback("stop");
        assertEquals(List.of(), bars());

        fallback("start", 10, "survival");
        server.tick(1);
        fallback("start", 10, "survival");
        server.tick(1);
        assertEquals(1, bars().size());
        plugin.onDisable();
        assertEquals(List.of(), bars());

        // A truncated message must show nothing; sendFromProxy calls the listener directly, so an
        // exception would fail the test.
        fallback("start");
        server.tick(1);
        assertEquals(List.of(), bars());
    }

    @Test
    void endOfCountdownSaysWhenTheServerIsNotOnline() throws Exception {
        String address;
        // Port 0 picks a free port. accept is never called, but the backlog lets a connection
        // complete while the socket is open.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            address = "127.0.0.1:" + listening.getLocalPort();
            start("localhost:25566", address);
            fallback("start", 1, "survival");
            server.tick(41);
            assertEquals(List.of(), player.messages);
        }
        // Once closed, the port no longer listens, so the end of the countdown reports the server
        // as unreachable.
        start("localhost:25566", address);
        fallback("start", 1, "survival");
        server.tick(41);
        assertEquals(List.of("§cA szerver még nem érhető el."), player.messages);
        assertEquals(List.of(), bars());
    }
}
