// Stand-in for a player on the Minecraft server: holds its state and prints what it is sent.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player {

    public boolean moving;
    public boolean swimming;
    public Location location = new Location(0, 0);
    private final String name;
    private final World world;
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private boolean sprinting;
    private float exp;
    private int level;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public World getWorld() {
        return world;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    /**
     * Returns nothing, and effects never wear off here, unlike Bukkit, where this returns a
     * boolean and durations count down.
     */
    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    @Override
    public String toString() {
        return name + ": level " + level + ", exp " + exp + ", sprinting " + sprinting + ", effects " + effects.values();
    }

    public class Spigot {

        public void sendMessage(ChatMessageType type, BaseComponent component) {
            System.out.println("[" + name + " " + type + "] " + component.toPlainText());
        }
    }
}
