// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    /**
     * Slot and click type are not kept, unlike Bukkit's click event.
     */
    private final Inventory view;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;

    public InventoryClickEvent(Inventory view, HumanEntity whoClicked, ItemStack currentItem) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    /** The inventory stands for its view. */
    public Inventory getView() { return view; }

    public HumanEntity getWhoClicked() { return whoClicked; }

    public ItemStack getCurrentItem() { return currentItem; }
}
