// Stand-in for Bukkit's ChatColor.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Bukkit's ChatColor is an enum; this stub keeps only the translation.
 */
public final class ChatColor {

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9A-FK-ORa-fk-or])").matcher(text)
                .replaceAll(code -> "§" + code.group(1).toLowerCase());
    }
}
