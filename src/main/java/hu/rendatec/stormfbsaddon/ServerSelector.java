/*
 * Gives each joining player a named compass that opens a one-row server menu, and turns clicks in
 * that menu into a connect request sent over the storm:serverselector channel. Items are
 * recognised only by display name: the compass by the language file's compass name, the menu by
 * its title, and the menu entries by three fixed name strings. The listener registers itself on
 * construction, so creating one instance is enough to activate it.
 */
package hu.rendatec.stormfbsaddon;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ServerSelector implements Listener {

    private final StormFBSAddon plugin;

    public ServerSelector(StormFBSAddon plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    // ===== Nyelvi fájlból jön
    private String getCompassName() {
        return plugin.getLang().get("items.compass-name");
    }

    /**
     * Name and lore both come from the language file, so changing the compass name there also
     * changes which items the drop and interact handlers treat as the compass.
     */
    private ItemStack createCompass() {
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        meta.setDisplayName(getCompassName());
        meta.setLore(Collections.singletonList(plugin.getLang().get("items.compass-lore")));
        compass.setItemMeta(meta);
        return compass;
    }


    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Overwrites whatever sits in the configured slot, default 4, on each join rather than
        // adding to the inventory.
        player.getInventory().setItem(plugin.getConfig().getInt("compass-slot", 4), createCompass());
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // Any item whose display name equals the compass name is kept from being dropped, not only
        // the one created here.
        if (event.getItemDrop().getItemStack().getItemMeta() != null &&
                getCompassName().equals(event.getItemDrop().getItemStack().getItemMeta().getDisplayName())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Interactions with an empty hand or an item without meta are ignored.
        if (event.getItem() == null || event.getItem().getItemMeta() == null) return;

        if (getCompassName().equals(event.getItem().getItemMeta().getDisplayName())) {
            event.setCancelled(true);
            openServerSelector(event.getPlayer());
        }
    }

    private void openServerSelector(Player player) {
        // The title doubles as the key by which onInventoryClick recognises this menu, so both
        // read the same gui.title entry.
        Inventory inv = Bukkit.createInventory(null, 9, plugin.getLang().get("gui.title"));

        // modern itemek helyes szerverneveken
        ItemStack sword = new ItemStack(Material.NETHERITE_SWORD);
        ItemMeta swordMeta = sword.getItemMeta();
        swordMeta.setDisplayName(plugin.getLang().get("items.survival"));
        sword.setItemMeta(swordMeta);

        ItemStack slime = new ItemStack(Material.SLIME_BALL);
        ItemMeta slimeMeta = slime.getItemMeta();
        slimeMeta.setDisplayName(plugin.getLang().get("items.minigames"));
        slime.setItemMeta(slimeMeta);

        ItemStack pickaxe = new ItemStack(Material.NETHERITE_PICKAXE);
        ItemMeta pickaxeMeta = pickaxe.getItemMeta();
        pickaxeMeta.setDisplayName(plugin.getLang().get("items.mmo"));
        pickaxe.setItemMeta(pickaxeMeta);

        // Slots 2, 4 and 6 of the nine leave empty gaps between the entries.
        inv.setItem(2, sword);
        inv.setItem(4, slime);
        inv.setItem(6, pickaxe);

        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        if (event.getView().getTitle() == null) return;
        // Any open inventory whose title equals gui.title is handled as this menu.
        if (!event.getView().getTitle().equals(plugin.getLang().get("gui.title"))) return;

        // Cancelled before anything else, so no item can be taken or moved out of the menu, even
        // when the clicker is not a player.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack clicked = event.getCurrentItem();
        // Clicks on empty slots return here and leave the menu open.
        if (clicked == null || clicked.getItemMeta() == null) return;

        String name = clicked.getItemMeta().getDisplayName();

        // The display name is compared with these literal strings, not with the language entries
        // used to name the items; a name matching none sends nothing but still closes the menu.
        switch (name) {
            case "§aSurvival" -> sendToBungee(player, plugin.getConfig().getString("servers.survival"));
            case "§bMinigames" -> sendToBungee(player, plugin.getConfig().getString("servers.minigames"));
            case "§cMMO" -> sendToBungee(player, plugin.getConfig().getString("servers.mmo"));
        }

        player.closeInventory();
    }

    private void sendToBungee(Player player, String server) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b);

            // Each writeUTF puts a two-byte length before the modified UTF-8 text, so the receiver
            // reads a subcommand and then a server name; a null server from the config makes
            // writeUTF throw, and that is only logged.
            out.writeUTF("connect");
            out.writeUTF(server);

            player.sendPluginMessage(plugin, "storm:serverselector", b.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
