// Stand-in for Bukkit's PlayerBedLeaveEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Has no bed block, unlike Bukkit's.
 */
public class PlayerBedLeaveEvent extends PlayerEvent {

    public PlayerBedLeaveEvent(Player player) {
        super(player);
    }
}
