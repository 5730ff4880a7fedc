// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material { COMPASS, NETHERITE_PICKAXE, NETHERITE_SWORD, SLIME_BALL }
