/*
 * Tracks stamina for each online player in memory, keyed by UUID, and turns it into drain,
 * regeneration, sprint blocking and display. A one-second timer drives the main cycle. It drains
 * stamina from players who moved horizontally in the last 250 ms and regenerates it for players
 * who have stood still longer than the regen delay. Event handlers record movement, block
 * sprinting at low stamina, refill stamina on eating and grant a well-rested buff. Draining to
 * zero raises the maximum once until eating fills stamina back to full. The timer, the handlers
 * and the placeholder expansion all share playerDataMap.
 */
package com.yourname.stamina999;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public class Stamina999 extends JavaPlugin implements Listener {

    /**
     * Entries are created lazily by computeIfAbsent in the timer, the move handler and the bed
     * handler. The sprint and eat handlers only read, so they do nothing for a player without an
     * entry.
     */
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();

    // --- Настройки из config.yml ---
    private int defaultStamina;
    private int maxStaminaIncreaseAmount;
    /**
     * Holds milliseconds once loadConfig has run, not seconds.
     */
    private int staminaRegenDelay;
    private int staminaRegenAmount;
    private int staminaFoodRegen;
    /**
     * The drain rates are stamina per second, and the timer subtracts one rate on each run. With
     * the defaults, walking drains 1/60 ≈ 0.0167, sprinting 3/20 = 0.15 and swimming 2/10 = 0.2
     * per run.
     */
    private double walkingDrainRate;
    private double sprintingDrainRate;
    private double swimmingDrainRate;

    private int wellRestedDurationSeconds;
    private double wellRestedRegenMultiplier;

    private boolean showInExpBar;
    private boolean showInActionBar;
    private String actionBarMessage;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Must run before the handlers and the timer are registered, because they read these
        // fields, such as defaultStamina for new entries.
        loadConfig();

        Bukkit.getPluginManager().registerEvents(this, this);

        // Runs on the main thread with no initial delay, so the first pass happens on the first
        // tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                updateAllPlayers();
            }
        }.runTaskTimer(this, 0L, 20L); // Период 20 тиков равен 1.0 секунде

        // Активация PlaceholderAPI, если он установлен
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Registered only when PlaceholderAPI is loaded, so the plugin still works without it.
            new StaminaPlaceholder(this).register();
        }
    }

    private void loadConfig() {
        // Rereads the file from disk, so getConfig reflects the current file before the fields are
        // filled.
        reloadConfig();
        defaultStamina = getConfig().getInt("default-stamina", 20);
        maxStaminaIncreaseAmount = getConfig().getInt("max-stamina-increase-amount", 5);
        // Задержка в секундах, переводится в миллисекунды
        staminaRegenDelay = getConfig().getInt("stamina-regen-delay", 2) * 1000;
        staminaRegenAmount = getConfig().getInt("stamina-regen-amount", 2);
        staminaFoodRegen = getConfig().getInt("stamina-food-regen", 20);

        walkingDrainRate = calculateDrainRate("stamina-consumption.walking", 1.0, 60.0);
        sprintingDrainRate = calculateDrainRate("stamina-consumption.sprinting", 3.0, 20.0);
        swimmingDrainRate = calculateDrainRate("stamina-consumption.swimming", 2.0, 10.0);

        wellRestedDurationSeconds = getConfig().getInt("well-rested-buff.duration-seconds", 300);
        wellRestedRegenMultiplier = getConfig().getDouble("well-rested-buff.regen-multiplier", 2.0);

        showInExpBar = getConfig().getBoolean("display.show-in-exp-bar", true);
        showInActionBar = getConfig().getBoolean("display.show-in-action-bar", false);
        actionBarMessage = getConfig().getString("display.action-bar-message", "&eStamina: &f%current%/%max%");
    }

    private double calculateDrainRate(String path, double defaultAmount, double defaultInterval) {
        double interval = getConfig().getDouble(path + ".interval-seconds", defaultInterval);
        // A zero or negative interval is replaced by 1.0 to avoid dividing by zero or flipping the
        // sign. For example, amount 3 with interval 0 gives a rate of 3 per second.
        if (interval <= 0) interval = 1.0;
        double amount = getConfig().getDouble(path + ".amount", defaultAmount);
        return amount / interval;
    }

    @EventHandler
    public void onPlayerLeaveBed(PlayerBedLeaveEvent event) {
        Player player = event.getPlayer();
        long time = player.getWorld().getTime();
        // World time 0 to 999 ticks is the very start of the day, so only waking at dawn grants
        // the buff.
        if (time >= 0 && time < 1000) {
            PlayerData data = playerDataMap.computeIfAbsent(player.getUniqueId(), k -> new PlayerData(defaultStamina));
            // The 1000L keeps the multiplication in long arithmetic.
            long durationMillis = wellRestedDurationSeconds * 1000L;
            data.wellRestedEndTime = System.currentTimeMillis() + durationMillis;
            player.sendMessage("§aYou feel well rested.");
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Only X or Z changes count, so jumping, falling or just turning the head does not reset
        // lastMoveTime.
        if (event.getFrom().getX() != event.getTo().getX() || event.getFrom().getZ() != event.getTo().getZ()) {
            Player player = event.getPlayer();
            PlayerData data = playerDataMap.computeIfAbsent(player.getUniqueId(), k -> new PlayerData(defaultStamina));
            data.lastMoveTime = System.currentTimeMillis();
        }
    }

    @EventHandler
    public void onPlayerToggleSprint(PlayerToggleSprintEvent event) {
        Player player = event.getPlayer();
        PlayerData data = playerDataMap.get(player.getUniqueId());
        if (data == null) return;
        // This blocks only the start of a sprint. A sprint already in progress is stopped by the
        // timer instead.
        if (event.isSprinting() && isBelowQuarterStamina(data)) {
            event.setCancelled(true);
            player.setSprinting(false);
            player.sendMessage("§cYou're too exhausted to sprint!");
        }
    }

    @EventHandler
    public void onPlayerEat(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        // Consumables that are not edible, such as potions, leave stamina unchanged.
        if (item.getType().isEdible()) {
            PlayerData data = playerDataMap.get(player.getUniqueId());
            if (data != null) {
                replenishStamina(data);
                updatePlayerEffects(player, data);
            }
        }
    }

    private void updateAllPlayers() {
        long currentTime = System.currentTimeMillis();
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerData data = playerDataMap.computeIfAbsent(player.getUniqueId(), k -> new PlayerData(defaultStamina));

            // Игрок считается движущимся, если двигался за последние 250 мс
            boolean isMoving = (currentTime - data.lastMoveTime) < 250;

            if (!isMoving && shouldRegenStamina(currentTime, data)) {
                regenerateStamina(data);
            } else if (isMoving) {
                consumeStamina(player, data);
            }

            // Stops a sprint that was already running when stamina fell below a quarter during
            // this pass.
            if (player.isSprinting() && isBelowQuarterStamina(data)) {
                player.setSprinting(false);
                player.sendMessage("§cYou're too exhausted to sprint!");
            }

            updatePlayerEffects(player, data);
            updateActionBar(player, data, currentTime);
        }
    }

    private void consumeStamina(Player player, PlayerData data) {
        double drainRate;
        if (player.isSwimming()) {
            drainRate = swimmingDrainRate;
        } else if (player.isSprinting()) {
            drainRate = sprintingDrainRate;
        } else {
            drainRate = walkingDrainRate;
        }
        // The drain is a fixed amount per pass and does not depend on the distance actually
        // covered.
        data.currentStamina -= drainRate;

        if (data.currentStamina <= 0) {
            data.currentStamina = 0;
            // hasExhausted limits the increase to one per exhaustion. Regeneration never clears
            // it. Only eating stamina up to the maximum does.
            if (!data.hasExhausted) {
                increaseMaxStamina(player, data);
            }
        }
    }

    private void increaseMaxStamina(Player player, PlayerData data) {
        data.maxStamina += maxStaminaIncreaseAmount;
        data.hasExhausted = true;
        player.sendMessage("§6Your stamina capacity increased to §e" + data.maxStamina + "§6!");
    }

    private void replenishStamina(PlayerData data) {
        // Example: current 5, max 20 and food regen 20 give 20, which clears the flag. Eating up
        // to 18 instead would leave the flag set.
        data.currentStamina = Math.min(data.currentStamina + staminaFoodRegen, data.maxStamina);
        if (data.currentStamina >= data.maxStamina) {
            data.currentStamina = data.maxStamina;
            data.hasExhausted = false;
        }
    }

    private boolean shouldRegenStamina(long currentTime, PlayerData data) {
        // The check is strictly greater, so exactly the delay is not enough.
        return currentTime - data.lastMoveTime > staminaRegenDelay;
    }

    private void regenerateStamina(PlayerData data) {
        double finalRegenAmount = staminaRegenAmount;
        if (System.currentTimeMillis() < data.wellRestedEndTime) {
            // Example with defaults: 2 × 2.0 gives 4 stamina per second while the buff lasts.
            finalRegenAmount *= wellRestedRegenMultiplier;
        }
        data.currentStamina = Math.min(data.currentStamina + finalRegenAmount, data.maxStamina);
        if (data.currentStamina > data.maxStamina) {
            data.currentStamina = data.maxStamina;
        }
    }

    private void updatePlayerEffects(Player player, PlayerData data) {
        manageSlownessEffect(player, data);
        if (showInExpBar) {
            updateStaminaBar(player, data);
        }
    }

    private void updateActionBar(Player player, PlayerData data, long currentTime) {
        if (showInActionBar) {
            // Current stamina is truncated, so 7.85 shows as 7. Because this branch returns, the
            // well-rested countdown is never shown when the action bar display is on.
            String message = actionBarMessage
                    .replace("%current%", String.valueOf((int) data.currentStamina))
                    .replace("%max%", String.valueOf(data.maxStamina));
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));
            return;
        }

        if (currentTime < data.wellRestedEndTime) {
            // Integer division floors the value, so 4.9 s left shows as 4s.
            long timeLeftSeconds = (data.wellRestedEndTime - currentTime) / 1000;
            String actionBarMsg = String.format("§aYou are well rested! (%ds)", timeLeftSeconds);
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(actionBarMsg));
        }
    }

    private void manageSlownessEffect(Player player, PlayerData data) {
        // Example: with max 20, slowness applies at 10.0 or below and is removed above that.
        boolean shouldHaveSlowness = data.currentStamina <= data.maxStamina / 2.0;
        boolean hasSlowness = player.hasPotionEffect(PotionEffectType.SLOWNESS);

        if (shouldHaveSlowness && !hasSlowness) {
            // The effect has near-infinite duration, level I, the ambient flag and no particles.
            // It lasts until this method removes it, because the condition is rechecked every
            // second.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 0, true, false));
        } else if (!shouldHaveSlowness && hasSlowness) {
            player.removePotionEffect(PotionEffectType.SLOWNESS);
        }
    }

    private boolean isBelowQuarterStamina(PlayerData data) {
        // Example: with max 25, stamina below 6.25 blocks sprinting.
        return data.currentStamina < data.maxStamina / 4.0;
    }

    private void updateStaminaBar(Player player, PlayerData data) {
        if (data.maxStamina > 0) {
            // Dividing a double by an int gives a fraction that is clamped to 0..1 for the
            // experience bar. Example: 23.4 of 25 gives 0.936.
            float staminaPercent = (float) (data.currentStamina / data.maxStamina);
            player.setExp(Math.max(0.0f, Math.min(staminaPercent, 1.0f)));
        }
        // The level shows truncated current stamina capped at 20, so 23.4 displays as 20 even when
        // the maximum is higher.
        player.setLevel((int) Math.min(data.currentStamina, 20));
    }

    /**
     * Returns null until the timer or a move or bed event has created an entry for the player.
     */
    public PlayerData getPlayerData(Player player) {
        return playerDataMap.get(player.getUniqueId());
    }

    /**
     * The fields have package access and are read and written directly by the outer class and the
     * placeholder expansion, with no synchronization beyond main-thread use.
     */
    private static class PlayerData {
        int maxStamina;
        double currentStamina; // Используем double для дробного расхода стамины
        long lastMoveTime = 0;
        boolean hasExhausted = false;
        long wellRestedEndTime = 0;

        /**
         * A new player starts full, with current stamina equal to the maximum.
         */
        public PlayerData(int defaultStamina) {
            this.maxStamina = defaultStamina;
            this.currentStamina = defaultStamina;
        }
    }

    /**
     * Внутренний класс для PlaceholderAPI Expansion
     */
    public class StaminaPlaceholder extends PlaceholderExpansion {

        private final Stamina999 plugin;

        public StaminaPlaceholder(Stamina999 plugin) {
            this.plugin = plugin;
        }

        @Override
        public @NotNull String getIdentifier() {
            return "stamina"; // Префикс: %stamina_...%
        }

        @Override
        public @NotNull String getAuthor() {
            return "YourName";
        }

        @Override
        public @NotNull String getVersion() {
            return "1.0.0";
        }

        @Override
        public boolean persist() {
            return true;
        }

        @Override
        public String onPlaceholderRequest(Player player, @NotNull String params) {
            if (player == null) {
                return "";
            }

            PlayerData data = plugin.getPlayerData(player);
            if (data == null) {
                return "";
            }

            if (params.equals("current")) {
                return String.valueOf((int) data.currentStamina);
            }

            if (params.equals("max")) {
                return String.valueOf(data.maxStamina);
            }

            return null; // Плейсхолдер не найден
        }
    }
}
