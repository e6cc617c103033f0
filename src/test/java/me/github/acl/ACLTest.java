/*
 * Runs the plugin end to end on the Server class from the stubs folder, and checks what that
 * server printed. Each test writes plugins/ACL/config.yml as the bundled copy with text edits,
 * then boots a new Server, optionally with LiteBans or WorldGuard. It feeds the server console
 * lines such as join, hit, move and wait, then checks its log or asks the plugin directly. The
 * static block installs a JVM-wide https handler, so the update check reads the `reply` field
 * instead of the network, and records the URL it opened in `asked`. Tests share the config file on
 * disk and these two static fields, so every boot resets `asked` and every start rewrites the
 * file.
 */
package me.github.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.junit.Test;

/**
 * Runs the plugin in the stand-in server (stubs/), as plugin.yml loads it, and reads what the
 * server printed.
 */
public class ACLTest {
    /**
     * Relative to the working directory; the first test deletes it so the plugin has to copy its
     * bundled config there.
     */
    private static final File CONFIG = new File("plugins/ACL/config.yml");
    /**
     * Expected log line, prefixed with "[name] ", when a player is tagged.
     */
    private static final String TAGGED = "action bar: You are tagged! Do not log out.";
    /**
     * Reason expected in the kick, ban and refused-join lines.
     */
    private static final String BAN_REASON = "Logging out while tagged";

    /** The update server's reply; null when it can't be reached. No request leaves this JVM. */
    private static String reply;
    /**
     * Set to null by boot, so a null value after a start means the plugin opened no https
     * connection.
     */
    private static URL asked;

    static {
        // The JDK allows this factory to be set only once per JVM, hence the static block;
        // returning null for other protocols keeps the JDK's own handlers, so class path resources
        // still load.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                // Recorded before anything is read, so the URL is kept even when the read fails.
                asked = url;
                return new HttpURLConnection(url) {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        // A null reply makes the read fail the way a failed connection does;
                        // updateCheckLogsItsResult expects a warning in that case.
                        if (reply == null) throw new ConnectException("unreachable");
                        // The whole reply becomes the response body, read as UTF-8.
                        return new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
                    }

                    // connect, disconnect and usingProxy must be defined for HttpURLConnection;
                    // with no socket they do nothing.
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    /**
     * Replaced on every boot; helpers below always read the latest server.
     */
    private Server server;

    /** Starts the server with the bundled config.yml, edited by pairs of old and new text. */
    private void start(String installed, String... edits) throws Exception {
        String text = bundledConfig();
        // Edits apply in pairs and replace every occurrence: for example, "tag-time: 15",
        // "tag-time: 6" sets a six-second tag. An old text that is not in the file changes
        // nothing, and an odd count of edits throws.
        for (int i = 0; i < edits.length; i += 2) text = text.replace(edits[i], edits[i + 1]);
        // Creates plugins/ACL when it is missing, so the write below cannot fail on a fresh
        // checkout.
        CONFIG.getParentFile().mkdirs();
        Files.writeString(CONFIG.toPath(), text);
        // The file must be written before boot, because the plugin reads it while it is enabled.
        boot(installed);
    }

    private void boot(String installed) throws Exception {
        // Cleared before booting, so a request from an earlier start does not count.
        asked = null;
        // An empty string splits to one empty name, which matches neither LiteBans nor WorldGuard,
        // so nothing extra is installed.
        server = new Server(installed.split(" "));
        server.start();
    }

    private static String bundledConfig() throws IOException {
        return new String(ACL.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
    }

    private void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    /**
     * Matches a whole log line exactly; printedWith matches any part of a line.
     */
    private boolean printed(String line) {
        return server.log.contains(line);
    }

    private List<String> printedWith(String text) {
        return server.log.stream().filter(line -> line.contains(text)).collect(Collectors.toList());
    }

    private ACL plugin() {
        return (ACL) server.getPluginManager().getPlugin("ACL");
    }

    private boolean tagged(String name) {
        // Asks the plugin's state rather than the log.
        return plugin().getMainHandler().isPlayerTaggedPlayer(name);
    }

    /** Whether Bob's ban ends the given number of days from now, with the ban message. */
    private boolean bobBannedForDays(int days) {
        // A ban line reads "Bob banned by AntiCombatLog until <instant>: <reason>". Word 5 is the
        // instant with a trailing colon, which is stripped. get(0) throws if no such line was
        // printed.
        String ban = printedWith("Bob banned by AntiCombatLog until ").get(0);
        long length = Instant.parse(ban.split(" ")[5].replaceAll(":$", "")).toEpochMilli() - System.currentTimeMillis();
        // Allows one minute of slack; for 2 days the expected length is 172,800,000 ms.
        return ban.endsWith(": " + BAN_REASON) && Math.abs(length - days * 86_400_000L) < 60_000;
    }

    @Test
    public void startCopiesTheConfigOnceAndReadsItsEdits() throws Exception {
        // With no config on disk, the plugin should copy the bundled file unchanged and print
        // exactly these four lines.
        Files.deleteIfExists(CONFIG.toPath());
        boot("");
        assertEquals(List.of("AntiCombatLog > [INFO] Registering ACLConfig...", "AntiCombatLog > [INFO] ACLConfig registered!",
                "AntiCombatLog > [INFO] Registering events...", "AntiCombatLog > [INFO] Events registered!"), server.log);
        assertEquals(bundledConfig(), Files.readString(CONFIG.toPath()));

        // The file is edited directly and then booted, so the edit does not go through start.
        Files.writeString(CONFIG.toPath(), bundledConfig().replace("tag-time: 15", "tag-time: 7"));
        boot("");
        run("join Alice", "join Bob", "hit Alice Bob", "say Bob /acl");
        assertTrue(printed("[Bob] ACL >  you are tagged for 7 seconds"));

        plugin().reloadPlugin();
        // After reloadPlugin, a new hit and two seconds give "5 more seconds", which is 7 minus 2,
        // so the edited tag-time still holds.
        run("hit Alice Bob", "wait 2");
        assertEquals(List.of("[Bob] " + TAGGED, "[Bob] " + TAGGED, "[Bob] action bar: You are tagged for 5 more seconds."),
                printedWith("[Bob] action bar"));
    }

    @Test
    public void worldGuardHookOrPlainWorldPvp() throws Exception {
        start("WorldGuard", "world-guard: false", "world-guard: true");
        assertTrue(printed("AntiCombatLog > [INFO] Hooked into WorldGuard"));

        // Without WorldGuard installed, the plugin should warn and write world-guard: false back
        // to the file.
        start("", "world-guard: false", "world-guard: true");
        assertTrue(printed("AntiCombatLog > [WARNING] Disabling World Guard support!"));
        assertTrue(Files.readString(CONFIG.toPath()).contains("world-guard: false"));
        // Only the world's PvP setting decides here: with PvP off a hit does not tag; with it on,
        // it does.
        run("join Alice", "join Bob", "pvp world off", "hit Alice Bob");
        assertFalse(tagged("Bob"));
        run("pvp world on", "hit Alice Bob");
        assertTrue(tagged("Bob"));
    }

    @Test
    public void worldGuardRegionsDecideTheTag() throws Exception {
        start("WorldGuard", "world-guard: false", "world-guard: true", "disabled-regions: []", "disabled-regions: [spawn]");
        // Region words are the name, the world, two corners and an optional PvP flag. Along x,
        // arena spans 20 to 30 and denies PvP; spawn spans 40 to 50 and allows it but is listed as
        // disabled; duel spans 60 to 70 and allows it; town spans 60 to 80 with no flag.
        run("region arena world 20 0 0 30 100 10 deny", "region spawn world 40 0 0 50 100 10 allow",
                "region duel world 60 0 0 70 100 10 allow", "region town world 60 0 0 80 100 10",
                "join Alice", "join Bob", "hit Alice Bob");
        assertTrue(tagged("Bob"));
        // Dying first clears the tag from the spawn-point hit, so each later check starts
        // untagged.
        run("die Bob", "move Bob 25 64 5", "hit Alice Bob");
        assertFalse(tagged("Bob"));
        run("move Bob 45 64 5", "hit Alice Bob");
        assertFalse(tagged("Bob"));
        // x 65 lies in both duel and town, and the list must give them in the order they were
        // added.
        run("move Bob 65 64 5", "hit Alice Bob");
        assertTrue(tagged("Bob"));
        assertEquals(List.of("duel", "town"), plugin().getWorldGuardHandler().getRegions(server.getPlayer("Bob")));
    }

    @Test
    public void hitTagsBothUnlessDisabledWorldOrBypass() throws Exception {
        start("", "disabled-worlds: []", "disabled-worlds: [lobby]");
        run("join Alice", "join Bob", "join Carl", "join Dave lobby", "join Eve lobby", "hit Dave Eve");
        assertFalse(tagged("Dave") || tagged("Eve"));
        // Alice has the bypass permission and Carl is op; Bob is still tagged, but neither hitter
        // is.
        run("perm Alice acl.bypass", "op Carl", "hit Alice Bob", "hit Carl Bob");
        assertTrue(printed("[Bob] " + TAGGED));
        assertFalse(printed("[Alice] " + TAGGED) || printed("[Carl] " + TAGGED));
    }

    @Test
    public void countdownShowsTheTimeAndPausesForRunners() throws Exception {
        start("", "tag-time: 15", "tag-time: 6", "allow-running: true", "allow-running: false");
        // One second is 20 ticks, so six seconds of tag leave "5 more seconds".
        run("join Alice", "join Bob", "hit Alice Bob", "wait 1");
        assertTrue(printed("[Bob] action bar: You are tagged for 5 more seconds."));
        // Alice moves less than a block from the spawn point (0, 64, 0) and gets no message; Bob
        // moves three blocks and is told once.
        run("move Alice 0.5 64 0.5", "move Bob 3 64 0");
        assertEquals(List.of("[Bob] action bar: You can not run while tagged!"), printedWith("run while tagged"));
        // Six seconds after the hit Alice's tag has ended, but Bob's still holds and ends one
        // second later, after his move.
        run("wait 5");
        assertTrue(printed("[Alice] action bar: You are no longer tagged."));
        assertTrue(tagged("Bob"));
        run("wait 1");
        assertFalse(tagged("Bob"));
        assertTrue(printed("[Bob] action bar: You are no longer tagged."));
    }

    @Test
    public void taggedPlayersMayRunOnlyWhitelistedCommands() throws Exception {
        start("");
        // /spawn is not registered, so before the tag it is an unknown command; while tagged it is
        // blocked instead, and /acl still answers.
        run("join Alice", "join Bob", "say Bob /spawn", "hit Alice Bob", "say Bob /spawn now", "say Bob /acl");
        assertEquals(1, Collections.frequency(server.log, "[Bob] Unknown command: spawn"));
        assertTrue(printed("[Bob] ACL > You can not use /spawn now while tagged!"));
        assertTrue(printed("[Bob] ACL >  you are tagged for 15 seconds"));
    }

    @Test
    public void aclCommandTellsPlayersTheirTime() throws Exception {
        start("");
        run("join Alice", "join Bob", "say Bob /acl");
        assertTrue(printed("[Bob] ACL >  You are not tagged!"));
        int printedBefore = server.log.size();
        // The acl command from the console must print nothing at all.
        run("acl");
        assertEquals(printedBefore, server.log.size());
        // Two seconds into a 15-second tag leaves 13.
        run("hit Alice Bob", "wait 2", "say Bob /acl");
        assertTrue(printed("[Bob] ACL >  you are tagged for 13 seconds"));
    }

    @Test
    public void quittingWhileTaggedKillsDropsAndWarns() throws Exception {
        start("", "allow-running: true", "allow-running: false");
        // Bob quits tagged after moving to 5 64 0, so he dies and his items drop there. Carl quits
        // untagged and keeps his stone.
        run("join Alice", "join Bob", "join Carl", "give Bob diamond 3", "give Bob apple", "give Carl stone",
                "hit Alice Bob", "move Bob 5 64 0", "quit Bob", "quit Carl");
        assertTrue(printed("Bob died"));
        assertTrue(printed("dropped 3 diamond at world 5.0 64.0 0.0") && printed("dropped 1 apple at world 5.0 64.0 0.0"));
        assertEquals(1, plugin().getMainHandler().getACLPlayer("Bob").getAmountOfWarnings());
        assertFalse(tagged("Bob") || plugin().getMainHandler().isPlayerMovedPlayer("Bob"));
        assertFalse(printed("Carl died") || printed("dropped 1 stone at world 0.0 64.0 0.0"));
    }

    @Test
    public void respawnWarnsThenBans() throws Exception {
        start("", "amount-warnings: 3", "amount-warnings: 2");
        // With amount-warnings 2, the first penalised respawn warns; the second respawn adds no
        // warning.
        run("join Alice", "join Bob", "hit Alice Bob", "quit Bob", "join Bob", "respawn Bob", "respawn Bob");
        assertEquals(1, printedWith("Do it again and you will be banned!").size());
        // The second tagged quit bans Bob. With days-banned left at the bundled -1 the ban is
        // permanent, and his next join is refused.
        run("hit Alice Bob", "quit Bob", "join Bob", "respawn Bob", "join Bob");
        assertTrue(printed("Bob kicked: You have been banned by AntiCombatLog for: " + BAN_REASON));
        assertTrue(printed("Bob banned by AntiCombatLog forever: " + BAN_REASON));
        assertTrue(printed("Bob refused: " + BAN_REASON));

        start("", "amount-warnings: 3", "amount-warnings: 0");
        // With amount-warnings 0, the first offence already bans.
        run("join Alice", "join Bob", "hit Alice Bob", "quit Bob", "join Bob", "respawn Bob");
        assertTrue(printed("Bob banned by AntiCombatLog forever: " + BAN_REASON));

        start("", "amount-warnings: 3", "amount-warnings: 1", "days-banned: -1", "days-banned: 2");
        run("join Alice", "join Bob", "hit Alice Bob", "quit Bob", "join Bob", "respawn Bob");
        assertTrue(bobBannedForDays(2));
    }

    @Test
    public void respawnBansThroughLiteBans() throws Exception {
        start("LiteBans", "amount-warnings: 3", "amount-warnings: 1", "days-banned: -1", "days-banned: 2");
        // With LiteBans installed, the kick carries the bare reason, and the plugin's own "is
        // banned by AntiCombatLog" wording never appears.
        run("join Alice", "join Bob", "hit Alice Bob", "quit Bob", "join Bob", "respawn Bob", "join Bob");
        assertTrue(bobBannedForDays(2));
        assertTrue(printed("Bob kicked: " + BAN_REASON) && printed("Bob refused: " + BAN_REASON));
        assertTrue(printedWith("is banned by AntiCombatLog").isEmpty());

        start("LiteBans", "amount-warnings: 3", "amount-warnings: 1");
        run("join Alice", "join Bob", "hit Alice Bob", "quit Bob", "join Bob", "respawn Bob");
        assertTrue(printed("Bob banned by AntiCombatLog forever: " + BAN_REASON));
        assertTrue(printed("Bob kicked: " + BAN_REASON));
    }

    @Test
    public void deathClearsTheTag() throws Exception {
        start("");
        run("join Alice", "join Bob", "hit Alice Bob", "die Bob");
        assertFalse(tagged("Bob"));
        // Only the victim's tag is cleared by death; the attacker stays tagged.
        assertTrue(tagged("Alice"));
    }

    @Test
    public void updateCheckLogsItsResult() throws Exception {
        reply = "1.0";
        // The checker is off in the bundled config, so no request is made.
        start("");
        assertNull(asked);
        assertTrue(printedWith("up to date").isEmpty());

        start("", "checker: false", "checker: true");
        // With the checker on, this exact URL is requested.
        assertEquals("https://api.spigotmc.org/legacy/update.php?resource=52712", asked.toString());
        assertTrue(printed("AntiCombatLog > [INFO] ACL > Everything is up to date!"));
        reply = "1.1";
        start("", "checker: false", "checker: true");
        assertEquals(1, printedWith("[INFO] ACL > There is an update available!").size());
        // No reply makes the read throw, which should log a warning.
        reply = null;
        start("", "checker: false", "checker: true");
        assertTrue(printed("AntiCombatLog > [WARNING] ACL > There is a problem regarding the version"));
        reply = "1.0-SNAPSHOT";
        start("", "checker: false", "checker: true");
        // A reply of "1.0-SNAPSHOT" should produce no ACL line at startup or for an op who joins,
        // while enabling still completes.
        run("op Alice", "join Alice");
        assertTrue(printedWith("ACL > ").isEmpty() && printed("AntiCombatLog > [INFO] Events registered!"));
    }

    @Test
    public void opsAreToldOfAnUpdateAtJoin() throws Exception {
        reply = "1.1";
        start("", "checker: false", "checker: true");
        // Only the op, Alice, should get the update line; Bob gets nothing.
        run("op Alice", "join Alice", "join Bob");
        assertEquals(List.of("[Alice] ACL > An update is available. You can download the latest version at "
                + "https://www.spigotmc.org/resources/anti-combat-log-lite.52712/"), printedWith("An update is available"));
    }
}
