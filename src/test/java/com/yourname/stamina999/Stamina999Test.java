/*
 * Runs the Stamina999 plug-in end to end through Bukkit.start and Bukkit.command, and checks the
 * console text it prints. Each test may write a config.yml into a fresh temporary plugins folder,
 * then starts the server, sends console commands and asserts on the captured output. run is the
 * only way in, and Bukkit.start clears the static players and timer tasks, so no server state
 * carries over between tests. Waits are in seconds at 20 ticks a second. A status line prints
 * level, exp, the sprint flag and potion effects, and the tests read stamina back from those
 * values.
 */
package com.yourname.stamina999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Stamina999Test {

    /**
     * JUnit gives each test a new, empty directory, so unless a test writes a config.yml the
     * plug-in has to create its default one.
     */
    @TempDir
    File plugins;
    /**
     * JUnit creates a new instance for each test method, so a test that sets this to false affects
     * only itself.
     */
    boolean placeholderApi = true;

    // Starts the server with this config.yml (null: the default is written), runs the console commands, returns the output.
    private String run(String config, String... commands) throws Exception {
        File configFile = new File(plugins, "Stamina999/config.yml");
        if (config != null) {
            configFile.getParentFile().mkdirs();
            Files.writeString(configFile.toPath(), config);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // An exception from start ends the test. A failing command is only printed as an
            // "error in ..." line by Bukkit.command, so it shows up only through the text
            // assertions.
            Bukkit.start(plugins, placeholderApi);
            for (String command : commands) {
                Bukkit.command(command);
            }
        } finally {
            // Restored in finally so that a failed start does not leave later output going into
            // this buffer.
            System.setOut(console);
        }
        return out.toString();
    }

    private static void assertShows(String out, String... texts) {
        for (String text : texts) {
            // The whole output is the failure message, so a miss shows everything the server
            // printed.
            assertTrue(out.contains(text), out);
        }
    }

    private static int count(String out, String text) {
        // split reads text as a regular expression, and limit -1 keeps trailing empty pieces, so a
        // match at the very end still counts: "A-A" split on "A" gives three pieces, which makes
        // 2.
        return out.split(text, -1).length - 1;
    }

    private static String walking(int amount) {
        // Sets a regeneration delay of 0 and a walking drain of amount every second. The trailing
        // newline lets callers append more keys.
        return "stamina-regen-delay: 0\nstamina-consumption: {walking: {amount: " + amount + ", interval-seconds: 1}}\n";
    }

    @Test
    void startWritesDefaultConfigAndRunsTimer() throws Exception {
        // The written default must match src/main/resources/config.yml exactly, and this relative
        // path only resolves with the project root as the working directory.
        String out = run(null, "join A", "wait 1", "status A");
        assertEquals(Files.readString(new File("src/main/resources/config.yml").toPath()),
                Files.readString(new File(plugins, "Stamina999/config.yml").toPath()));
        // With the defaults the bar is full after one idle second: 20 of 20 gives exp 1.0 and no
        // effects.
        assertShows(out, "A: level 20, exp 1.0, sprinting false, effects []");
    }

    @Test
    void startsWithoutPlaceholderApi() throws Exception {
        // With PlaceholderAPI not registered, the plug-in must still enable and run its timer.
        placeholderApi = false;
        assertShows(run(null, "join A", "wait 1", "status A"), "A: level 20");
    }

    @Test
    void drainRateOfEachModeWithNonPositiveIntervalAsOneSecond() throws Exception {
        // interval-seconds 0 is expected to count as 1 second, so sprinting drains 6 a second,
        // while swimming drains 4 over 2 seconds, which is 2 in the one second measured.
        String out = run("stamina-consumption: {walking: {amount: 1, interval-seconds: 1}, sprinting: {amount: 6, interval-seconds: 0},"
                + " swimming: {amount: 4, interval-seconds: 2}}",
                "join A", "wait 1", "walk A", "wait 1", "status A", "sprint A", "wait 1", "status A", "swim A", "wait 1", "status A");
        // Trace: 20-1=19 (0.95), 19-6=13 (0.65), 13-2=11 (0.55). The last step expects the
        // swimming rate even though the sprint flag is still set.
        assertShows(out, "A: level 19, exp 0.95, sprinting false", "A: level 13, exp 0.65, sprinting true", "A: level 11, exp 0.55,");
    }

    @Test
    void regenerationStartsAfterDelayAndStopsAtMaximum() throws Exception {
        // Half a second of walking is expected to drain the full 10. Stamina then stays at 10
        // through the one-second delay, gains 6 to reach 16, and 16+6 is capped at 20.
        String out = run("stamina-regen-delay: 1\nstamina-regen-amount: 6\nstamina-consumption: {walking: {amount: 10, interval-seconds: 1}}",
                "join A", "wait 1", "walk A", "wait 0.5", "stop A", "wait 1", "status A", "wait 1", "status A", "wait 1", "status A");
        assertShows(out, "A: level 10,", "A: level 16,", "A: level 20, exp 1.0,");
    }

    @Test
    void exhaustionGrowsMaximumOnceUntilEatenToFull() throws Exception {
        // Walking drains 25 a second, more than the whole bar, so every wait 1 empties it. Only
        // two capacity messages are expected, 25 and then 30, and none follows the wait after the
        // single bread.
        String out = run(walking(25), "join A", "wait 1", "walk A", "wait 1", "eat A BREAD", "wait 1", "eat A BREAD", "eat A BREAD", "wait 1");
        assertEquals(2, count(out, "capacity increased"), out);
        assertShows(out, "[A] §6Your stamina capacity increased to §e25§6!", "increased to §e30");
    }

    @Test
    void eatingRestoresStaminaCappedAndOnlyForEdibleItems() throws Exception {
        // STONE is not edible, so stamina stays at 10 (0.5). APPLE adds 15, and 10+15=25 is capped
        // at 20. There is no wait between eating and status, so walking drains nothing in between.
        String out = run(walking(10) + "stamina-food-regen: 15", "join A", "wait 1", "walk A", "wait 1",
                "eat A STONE", "status A", "eat A APPLE", "status A");
        assertShows(out, "A: level 10, exp 0.5,", "A: level 20, exp 1.0,");
    }

    @Test
    void sprintNeedsAQuarterOfMaximum() throws Exception {
        // One second of walking leaves 5, exactly a quarter of 20, so the sprint is allowed. One
        // second of sprinting takes stamina to 4, which ends the sprint, and the later sprint at 4
        // is refused. That gives two "too exhausted" lines and two sprint-false statuses at 4.
        String out = run("stamina-consumption: {walking: {amount: 15, interval-seconds: 1}, sprinting: {amount: 1, interval-seconds: 1}}",
                "join A", "wait 1", "walk A", "wait 1", "sprint A", "status A", "wait 1", "status A", "sprint A", "status A");
        assertShows(out, "A: level 5, exp 0.25, sprinting true");
        assertEquals(2, count(out, "A: level 4, exp 0.2, sprinting false"), out);
        assertEquals(2, count(out, "too exhausted to sprint"), out);
    }

    @Test
    void slownessAtHalfOfMaximumOrBelow() throws Exception {
        // Half a second of walking leaves 10, half of 20, which adds a slowness effect with the
        // longest possible duration. One second after stopping, stamina is 12 and the effect is
        // gone.
        String out = run(walking(10), "join A", "wait 1", "walk A", "wait 0.5", "status A", "stop A", "wait 1", "status A");
        assertShows(out, "A: level 10, exp 0.5, sprinting false, effects [PotionEffect[type=SLOWNESS, duration=2147483647, amplifier=0,"
                + " ambient=true, particles=false]]", "A: level 12, exp 0.6, sprinting false, effects []");
    }

    @Test
    void expBarShowsFractionAndLevelUpTo20() throws Exception {
        // After one second stamina is 30 of 40, so exp is 30/40 = 0.75, while the level is capped
        // at 20.
        assertShows(run(walking(10) + "default-stamina: 40", "join A", "wait 1", "walk A", "wait 1", "status A"), "A: level 20, exp 0.75,");
    }

    @Test
    void customActionBarReplacesCountdownAndExpBarCanBeOff() throws Exception {
        // With the exp bar off, level and exp keep their initial 0. The custom action-bar text is
        // expected in place of the well-rested countdown text.
        String out = run("display: {show-in-exp-bar: false, show-in-action-bar: true, action-bar-message: '&eS: %current%/%max%'}",
                "join A", "bed A 0", "wait 1", "status A");
        assertShows(out, "[A ACTION_BAR] §eS: 20/20", "A: level 0, exp 0.0,");
        assertFalse(out.contains("You are well rested!"), out);
    }

    @Test
    void wellRestedOnlyInTheMorningMultipliesRegeneration() throws Exception {
        // A bed at time 1000 gives no buff, and stamina gains 2 (10 to 12). A bed at 999 gives the
        // buff, which triples the gain to 6 (12 to 18). The two "well rested" lines are the
        // message and the countdown at 4 of 5 seconds.
        String out = run(walking(10) + "well-rested-buff: {duration-seconds: 5, regen-multiplier: 3}",
                "join A", "wait 1", "walk A", "wait 0.5", "stop A", "bed A 1000", "wait 1", "status A", "bed A 999", "wait 1", "status A");
        assertEquals(2, count(out, "well rested"), out);
        assertShows(out, "[A] §aYou feel well rested.\n[A ACTION_BAR] §aYou are well rested! (4s)", "A: level 12,", "A: level 18,");
    }

    @Test
    void placeholdersForTrackedPlayersOnly() throws Exception {
        // Before the first wait, %stamina_current% is expected to give empty text for A. After a
        // drain of 0.5 it reads 19, and the unknown foo parameter stays as written.
        String out = run("stamina-consumption: {walking: {amount: 0.5, interval-seconds: 1}}",
                "join A", "papi A [%stamina_current%]", "wait 1", "walk A", "wait 1", "papi A %stamina_current%/%stamina_max% %stamina_foo%");
        assertShows(out, "[]\n", "19/20 %stamina_foo%");
    }
}
