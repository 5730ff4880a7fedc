// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public class Inventory {

    public final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }

    public String getTitle() { return title; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
