// Stand-in for PlaceholderAPI's PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /**
     * Returns nothing and never refuses, unlike PlaceholderAPI's boolean register.
     */
    public void register() {
        ((PlaceholderAPI) Bukkit.getPluginManager().getPlugin("PlaceholderAPI")).expansions.put(getIdentifier(), this);
    }
}
