// Stand-in for the Bukkit API: the host server, also plug-in manager, scheduler and messenger.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public record PluginMessage(String channel, byte[] data) {}

    private record Task(Runnable runnable, long due, long period) {}

    final Map<UUID, Player> players = new HashMap<>();
    public final List<BossBar> bossBars = new ArrayList<>();
    public final List<PluginMessage> proxyGot = new ArrayList<>();
    private final File pluginsFolder;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<String> outgoing = new ArrayList<>();
    private final Map<String, PluginMessageListener> incoming = new HashMap<>();
    private long tick;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.get("name")));
        return plugin;
    }

    public void join(Player player) throws ReflectiveOperationException {
        players.put(player.getUniqueId(), player);
        callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) { players.remove(player.getUniqueId()); }

    public Server getMessenger() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    /**
     * Unlike Bukkit, this stub looks for handlers only among public methods and ignores priority
     * and ignoreCancelled. It also lets a handler's exception escape as an
     * InvocationTargetException instead of logging it.
     */
    public void callEvent(Event event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { tasks.add(new Task(task, tick + delay, 0)); }

    /**
     * A period of 0 runs the task once here, while Bukkit's scheduler would repeat it every tick.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, tick + delay, period));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due > tick) continue;
                task.runnable.run();
                tasks.remove(task);
                if (task.period > 0) tasks.add(new Task(task.runnable, tick + task.period, task.period));
            }
        }
    }

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) { outgoing.add(channel); }

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        incoming.put(channel, listener);
    }

    /** The proxy's encoding: writeInt for an Integer, writeUTF for a String. */
    public static byte[] encode(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Integer number) out.writeInt(number);
            else out.writeUTF((String) field);
        }
        return bytes.toByteArray();
    }

    public void sendFromProxy(Player player, String channel, Object... fields) throws IOException {
        incoming.get(channel).onPluginMessageReceived(channel, player, encode(fields));
    }

    public void sendToProxy(String channel, byte[] data) {
        // Bukkit throws ChannelNotRegisteredException here, but this stub throws
        // IllegalArgumentException. Every message also lands in proxyGot, whichever player sent
        // it.
        if (!outgoing.contains(channel)) throw new IllegalArgumentException("Channel not registered: " + channel);
        proxyGot.add(new PluginMessage(channel, data));
    }
}
