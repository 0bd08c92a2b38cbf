// Stand-in for the Minecraft server behind Bukkit: loads the plug-in from plugin.yml, runs ticks and takes console commands.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    public static final List<Runnable> TASKS = new ArrayList<>();
    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final World world = new World();
    private static PluginManager pluginManager;

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public static void main(String[] args) throws Exception {
        start(new File("plugins"), true);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            command(in.nextLine());
        }
    }

    public static void start(File pluginsFolder, boolean placeholderApi) throws Exception {
        pluginManager = new PluginManager();
        players.clear();
        // These collections are static, so clearing them keeps the players and timer tasks of one
        // start out of the next.
        TASKS.clear();
        if (placeholderApi) {
            pluginManager.add("PlaceholderAPI", new PlaceholderAPI());
        }
        Map<String, String> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.get("name")));
        pluginManager.add(description.get("name"), plugin);
        plugin.onEnable();
    }

    public static void command(String line) {
        String[] words = line.trim().split(" +", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> players.put(words[1], new Player(words[1], world));
                case "walk" -> player(words[1]).moving = true;
                case "sprint" -> {
                    Player player = player(words[1]);
                    PlayerToggleSprintEvent event = new PlayerToggleSprintEvent(player, true);
                    pluginManager.callEvent(event);
                    player.moving = true;
                    player.setSprinting(!event.isCancelled());
                }
                case "swim" -> {
                    Player player = player(words[1]);
                    player.moving = player.swimming = true;
                }
                case "stop" -> {
                    Player player = player(words[1]);
                    player.moving = player.swimming = false;
                    player.setSprinting(false);
                }
                case "eat" -> pluginManager.callEvent(new PlayerItemConsumeEvent(player(words[1]), new ItemStack(Material.valueOf(words[2].toUpperCase()))));
                case "bed" -> {
                    Player player = player(words[1]);
                    world.time = Long.parseLong(words[2]);
                    pluginManager.callEvent(new PlayerBedLeaveEvent(player));
                }
                case "wait" -> {
                    // Seconds become ticks at 20 a second, rounded: wait 0.5 gives 10 ticks, each
                    // followed by a 50 ms pause.
                    for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                        tick();
                        LockSupport.parkNanos(50_000_000L);
                    }
                }
                case "status" -> System.out.println(player(words[1]));
                case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
                default -> throw new IllegalArgumentException("unknown command " + words[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("error in '" + line + "': " + e.getMessage());
        }
    }

    private static Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    private static void tick() {
        for (Player player : players.values()) {
            if (player.moving) {
                Location from = player.location;
                // Unlike a real server, a moving player only steps 0.2 along x each tick, whatever
                // the mode, and the move event fires before that tick's tasks.
                player.location = new Location(from.getX() + 0.2, from.getZ());
                pluginManager.callEvent(new PlayerMoveEvent(player, from, player.location));
            }
        }
        TASKS.forEach(Runnable::run);
    }
}
