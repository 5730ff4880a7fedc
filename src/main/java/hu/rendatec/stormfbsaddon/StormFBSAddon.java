/*
 * Runs the plugin: on enable it writes the default config and both language files, builds the
 * language manager and server selector, registers plugin-message channels and starts a
 * once-per-second countdown task. Messages on storm:fallback start or stop a per-player reconnect
 * countdown shown as a boss bar. Countdown state lives in three maps keyed by player UUID, which
 * removeBossBar clears together, while onlineServers caches reachability per server name. When a
 * countdown reaches zero the task checks, and if needed probes over TCP, whether the target server
 * is up.
 */
package hu.rendatec.stormfbsaddon;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public final class StormFBSAddon extends JavaPlugin implements PluginMessageListener {

    private final Map<UUID, BossBar> bossBars = new HashMap<>();
    private final Map<UUID, Integer> timers = new HashMap<>();
    private final Map<UUID, String> reconnectServers = new HashMap<>();
    private final Map<String, Boolean> onlineServers = new HashMap<>();
    private LangManager langManager;

    @Override
    public void onEnable() {

        saveDefaultConfig();

        // config + nyelvek csrekeg ebben a sorrendben:
        saveResource("hu.yml", false);
        saveResource("en.yml", false);

        // Created only after the config is saved, because the manager reads the language key from
        // it and loads that file at once.
        langManager = new LangManager(this);

        // Outgoing channels must be registered before sendPluginMessage can use them;
        // ServerSelector sends on storm:serverselector.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        getServer().getMessenger().registerOutgoingPluginChannel(this, "storm:serverselector");
        getServer().getMessenger().registerIncomingPluginChannel(this, "storm:fallback", this);

        new ServerSelector(this);

        startTask();

        getLogger().info("StormFBSAddon running");
    }

    public LangManager getLang() {
        return langManager;
    }

    @Override
    public void onDisable() {
        bossBars.values().forEach(BossBar::removeAll);
        bossBars.clear();
        timers.clear();
        reconnectServers.clear();
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!channel.equals("storm:fallback")) return;

        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
            // The payload must be read in the sender's order: a subcommand, then for start an int
            // of seconds followed by the server name. An unknown subcommand does nothing, and a
            // short payload throws and is only logged.
            String sub = in.readUTF();

            if (sub.equals("start")) {
                int time = in.readInt();
                String serverName = in.readUTF();
                startBossBar(player, time);
                // After startBossBar, whose removeBossBar empties reconnectServers.
                reconnectServers.put(player.getUniqueId(), serverName);
            } else if (sub.equals("stop")) {
                removeBossBar(player);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any earlier countdown at once but creates the new bar only on the next tick.
     */
    private void startBossBar(Player player, int seconds) {
        removeBossBar(player);
        // Until this runs there is no timers entry, so the repeating task skips this player.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            BossBar bar = Bukkit.createBossBar(getLang().get("bossbar.title"), BarColor.YELLOW, BarStyle.SOLID);
            bar.addPlayer(player);
            bossBars.put(player.getUniqueId(), bar);
            timers.put(player.getUniqueId(), seconds);
            sendTitle(player, getLang().get("bossbar.title"), getLang().get("bossbar.reconnecting").replace("%time%", String.valueOf(seconds)));
        }, 1L);
    }

    private void removeBossBar(Player player) {
        // With no countdown running, each remove returns null and nothing else happens.
        BossBar bar = bossBars.remove(player.getUniqueId());
        if (bar != null) bar.removeAll();
        timers.remove(player.getUniqueId());
        reconnectServers.remove(player.getUniqueId());
    }

    private void startTask() {
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            List<UUID> toRemove = new ArrayList<>();
            // Departed players are only collected here and removed after the loop, because
            // removing keys from timers while iterating its key set would throw
            // ConcurrentModificationException.
            for (UUID uuid : timers.keySet()) {
                Player player = Bukkit.getPlayer(uuid);
                if (player == null) {
                    toRemove.add(uuid);
                    continue;
                }
                // The stored value is shown this tick and then decremented, so a start of 3
                // displays 3, 2 and 1 on successive seconds and reaches the zero branch on the
                // fourth.
                int time = timers.get(uuid);
                BossBar bar = bossBars.get(uuid);
                if (bar == null) continue;
                String serverName = reconnectServers.get(uuid);
                if (serverName == null) continue;
                if (time <= 0) {
                    // The cached status is checked first; a probe runs only when the cache says
                    // offline or has no entry, and the message is sent only if the probe also
                    // fails.
                    if (!isServerOnline(serverName)) {
                        pingServer(serverName);
                        if (!isServerOnline(serverName)) {
                            player.sendMessage(getLang().get("messages.server-not-online"));
                        }
                    }
                    toRemove.add(uuid);
                    continue;
                }
                timers.put(uuid, time - 1);
                // Progress is the remaining seconds over bossbar-max-time, clamped to 0..1; for
                // example, 12 seconds with the default 30 gives 0.4, and counts above the maximum
                // show a full bar.
                double maxTime = getConfig().getDouble("bossbar-max-time", 30.0);
                double progress = time / maxTime;
                bar.setProgress(Math.max(0.0, Math.min(1.0, progress)));
                bar.setTitle(getLang().get("bossbar.reconnecting").replace("%time%", String.valueOf(time)));
                // Colour bands: below 5 red, 5 to 14 yellow, 15 and above green.
                if (time < 5) bar.setColor(BarColor.RED);
                else if (time < 15) bar.setColor(BarColor.YELLOW);
                else bar.setColor(BarColor.GREEN);
                // The sound plays on every multiple of five, so a start of 10 pings on the first
                // tick.
                if (time % 5 == 0)
                    player.playSound(player.getLocation(), "block.note_block.pling", 1.0f, 1.0f);
            }
            // Each collected player loses their countdown; online players go through
            // removeBossBar, and offline ones are cleared map by map.
            for (UUID uuid : toRemove) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) removeBossBar(player);
                else { bossBars.remove(uuid).removeAll(); timers.remove(uuid); reconnectServers.remove(uuid); }
            }
        }, 0L, 20L);
    }

    private void sendTitle(Player player, String title, String subtitle) {
        // Fade-in, stay and fade-out are in ticks: half a second, two seconds and half a second.
        player.sendTitle(title, subtitle, 10, 40, 10);
    }

    /**
     * Reads only the cache, so a server that was never probed counts as offline.
     */
    private boolean isServerOnline(String serverName) {
        return onlineServers.getOrDefault(serverName, false);
    }

    private void pingServer(String serverName) {
        // Waits a second at most; a server with no address counts as not online.
        String address = getConfig().getString("server-addresses." + serverName, "");
        // The split is at the last colon, so the text before it is the host and the rest must
        // parse as the port, as in host:25565.
        int colon = address.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 1000);
            onlineServers.put(serverName, true);
        } catch (Exception e) {
            onlineServers.put(serverName, false);
        }
    }
}
