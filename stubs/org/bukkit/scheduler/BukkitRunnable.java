// Stand-in for Bukkit's BukkitRunnable: a task run on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private long ticksLeft;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        ticksLeft = delay;
        Bukkit.TASKS.add(() -> {
            if (--ticksLeft <= 0) {
                ticksLeft = period;
                run();
            }
        });
    }
}
