// Stand-in for the Bukkit API.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {

    public final List<Player> players = new ArrayList<>();
    public String title;
    public BarColor color;
    public double progress = 1.0;

    /**
     * A player can be added twice here, while Bukkit keeps each player once.
     */
    public void addPlayer(Player player) { players.add(player); }

    public void removeAll() { players.clear(); }

    public void setTitle(String title) { this.title = title; }

    public void setColor(BarColor color) { this.color = color; }

    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("progress " + progress);
        this.progress = progress;
    }
}
