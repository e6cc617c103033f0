// Stand-in for a Bukkit server, which no registry serves: one process with a console on standard
// input, the plugin from the plugin.yml on the class path, and 20 ticks a second on `wait`.
package org.bukkit;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import litebans.LiteBans;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A concrete class here; in Bukkit, Server is an interface implemented by the server software.
 */
public class Server {
    /** Every line the server printed, colour codes stripped. */
    public final List<String> log = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final BanList banList = new BanList(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> operators = new HashSet<>();

    /** Installs the named stand-ins: "LiteBans" and "WorldGuard". */
    public Server(String... installed) {
        Bukkit.setServer(this);
        List<String> names = Arrays.asList(installed);
        WorldGuard.setInstance(names.contains("WorldGuard") ? new WorldGuard() : null);
        if (names.contains("LiteBans")) pluginManager.addPlugin(new LiteBans());
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.print("Error in '" + line + "': " + e);
            }
        }
        server.stop();
    }

    /** Loads the plugin named by the plugin.yml on the class path, then enables every plugin. */
    public void start() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        Plugin plugin = (Plugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        pluginManager.addPlugin(plugin);
        description.getCommands().keySet().forEach(this::register);
        pluginManager.enablePlugins();
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    /** Runs one console line, as the README's table describes. */
    public void run(String line) {
        String[] a = line.split(" ");
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 ? a[2] : "world");
            case "op" -> operators.add(a[1].toLowerCase());
            case "perm" -> getPlayer(a[1]).addPermission(a[2]);
            case "give" -> getPlayer(a[1]).getInventory().addItem(new ItemStack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "hit" -> pluginManager.callEvent(new EntityDamageByEntityEvent(getPlayer(a[1]), getPlayer(a[2])));
            case "move" -> {
                Player player = getPlayer(a[1]);
                double[] to = coordinates(a, 2);
                Location location = new Location(player.getWorld(), to[0], to[1], to[2]);
                pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), location));
                player.teleport(location);
            }
            case "say" -> say(getPlayer(a[1]), line.split(" ", 3)[2]);
            case "quit" -> quit(a[1]);
            case "die" -> getPlayer(a[1]).setHealth(0);
            case "respawn" -> pluginManager.callEvent(new PlayerRespawnEvent(getPlayer(a[1])));
            case "wait" -> {
                for (int tick = 0; tick < 20 * Integer.parseInt(a[1]); tick++) scheduler.tick();
            }
            case "pvp" -> getWorld(a[1]).setPVP(a[2].equals("on"));
            case "region" -> {
                ProtectedRegion region = new ProtectedRegion(a[1], a[2], coordinates(a, 3), coordinates(a, 6));
                if (a.length > 9) region.setFlag(Flags.PVP, a[9].equals("allow"));
                WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion(region);
            }
            default -> dispatchCommand(console, line);
        }
    }

    private static double[] coordinates(String[] words, int from) {
        return Arrays.stream(words, from, from + 3).mapToDouble(Double::parseDouble).toArray();
    }

    private void join(String name, String world) {
        if (banList.isBanned(name)) {
            print(name + " refused: " + banList.getReason(name));
            return;
        }
        Player player = new Player(this, name, new Location(getWorld(world), 0, 64, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void say(Player player, String text) {
        if (!text.startsWith("/")) {
            print("<" + player.getName() + "> " + text);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) dispatchCommand(player, text.substring(1));
    }

    public void quit(String name) {
        pluginManager.callEvent(new PlayerQuitEvent(getPlayer(name)));
        players.remove(name);
    }

    public void print(String line) {
        line = ChatColor.stripColor(line);
        log.add(line);
        System.out.println(line);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand register(String name) {
        PluginCommand command = new PluginCommand(name);
        commands.put(name.toLowerCase(), command);
        return command;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Creates any unknown world on first ask; Bukkit's getWorld returns null for a world that is
     * not loaded.
     */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, world -> new World(this, world));
    }

    public boolean isOp(String name) {
        return operators.contains(name.toLowerCase());
    }

    /**
     * Exact-case lookup only; Bukkit's getPlayer(String) also matches case-insensitively and by
     * name prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Ignores the type and always returns the one name list; Bukkit keeps a separate list for each
     * type.
     */
    public BanList getBanList(BanList.Type type) {
        return banList;
    }

    public Logger getLogger() {
        return Logger.getLogger("Server");
    }
}
