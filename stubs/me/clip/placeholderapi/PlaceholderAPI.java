// Stand-in for PlaceholderAPI: the plug-in that holds the expansions and fills in %identifier_params%.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Here the plug-in itself, unlike the real class, which is only a static helper beside the
 * plug-in.
 */
public final class PlaceholderAPI implements Plugin {

    public final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    public static String setPlaceholders(Player player, String text) {
        PlaceholderAPI api = (PlaceholderAPI) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return Pattern.compile("%([^_%]+)_([^%]+)%").matcher(text).replaceAll(placeholder -> {
            PlaceholderExpansion expansion = api.expansions.get(placeholder.group(1));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, placeholder.group(2));
            return Matcher.quoteReplacement(value == null ? placeholder.group() : value);
        });
    }
}
