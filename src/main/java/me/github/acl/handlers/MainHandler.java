/*
 * Holds the plugin's runtime combat state by player name: a map of tag countdowns in seconds, a
 * list of names marked as moved, and a map of ACLPlayer records. tag starts or restarts a
 * countdown. The repeating task from startTimer lowers it each second, sends action-bar reminders,
 * and clears it at zero with an untag message. banPlayer bans either through the server's name ban
 * list or through a LiteBans console command. Each instance starts with empty collections, so
 * every plugin reload forgets earlier tags.
 */
package me.github.acl.handlers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;

import me.github.acl.ACL;
import me.github.acl.helperClasses.ACLConfig;
import me.github.acl.helperClasses.ACLPlayer;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class MainHandler {

    /**
     * Runs during field initialization, before the constructor body; this works because
     * getReformatedString uses no instance fields.
     */
    private final String prefix = getReformatedString("&cAntiCombatLog &e> &a");
    private ACL main;
    private ConsoleCommandSender sender;
    /**
     * A name may appear more than once; each occurrence pauses the countdown for one tick.
     */
    private ArrayList<String> movedPlayers;
    private HashMap<String, ACLPlayer> aclPlayers;
    /**
     * Values are seconds left, lowered by 1 on each timer tick.
     */
    private HashMap<String, Integer> taggedPlayers;


    public MainHandler(ACL plugin){
        this.main = plugin;
        sender = plugin.getServer().getConsoleSender();
        movedPlayers = new ArrayList<>();
        aclPlayers = new HashMap<>();
        taggedPlayers = new HashMap<>();
    }

    //Outputs messages in console
    public void sendInfo(String message){
        sender.sendMessage(getReformatedString(prefix + "&f[INFO] " + message));
    }
    public void sendWarning(String message){
        sender.sendMessage(getReformatedString(prefix + "&6[WARNING] " + message));
    }

    //Adds a player to the list
    public void addPlayer(ACLPlayer aclPlayer){
        aclPlayers.put(aclPlayer.getName(), aclPlayer);
    }

    //Tags a player
    public void tag(Player player){
        // Tagging an already tagged player resets the countdown to the full tag time instead of
        // adding to it.
        taggedPlayers.put(player.getName(), ACLConfig.getTagTime());
        main.getActionBarHandler().send(player, ACLConfig.getPlayerTaggedMsg());
    }

    //Adds a moved player
    public void addMovedPlayer(String name){
        movedPlayers.add(name);
    }

    public void removeTaggedPlayer(String name){
        taggedPlayers.remove(name);
    }
    public void removeMovedPlayer(String name){
        movedPlayers.remove(name);
    }

    public void banPlayer(ACLPlayer taggedPlayer, Player player){
        // Without LiteBans, the player is kicked and given a name ban for days-banned days, or with
        // a null expiry, which makes it permanent, for -1. With LiteBans, the ban goes through its
        // console command instead.
        if (main.getServer().getPluginManager().getPlugin("LiteBans") == null){
            player.kickPlayer(getReformatedString("&cYou have been banned by AntiCombatLog for: " +
                    ACLConfig.getBanMsg()));

            // The expiry is now plus days × 86,400,000 ms; for example, 3 days gives now +
            // 259,200,000 ms.
            main.getServer().getBanList(BanList.Type.NAME).addBan(taggedPlayer.getName(),
                    ACLConfig.getBanMsg(), ACLConfig.getDaysBanned() == -1 ? null
                    : new Date(System.currentTimeMillis() + ACLConfig.getDaysBanned() * 86400000L), "AntiCombatLog");

            main.getServer().getLogger().log(Level.INFO, taggedPlayer.getName() + " is banned by AntiCombatLog");
            taggedPlayer.resetAmountWarnings();
        } else {
            if (ACLConfig.getDaysBanned() == -1){
                // With days-banned -1 the command has no duration, for example "ban Steve
                // --sender=AntiCombatLog <msg>". With 7 it becomes "ban Steve
                // --sender=AntiCombatLog 7d <msg>". This branch does not kick the player itself.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "ban " + taggedPlayer.getName() + " --sender=AntiCombatLog " + ACLConfig.getBanMsg());
                taggedPlayer.resetAmountWarnings();
            } else {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                        "ban " + taggedPlayer.getName() + " --sender=AntiCombatLog " + ACLConfig.getDaysBanned() + "d " +
                        ACLConfig.getBanMsg());
                taggedPlayer.resetAmountWarnings();
            }
        }
    }

    //Runs a timer so we know if a player is tagged
    public void startTimer(){
        // The task runs on the main server thread, first after 20 ticks and then every 20 ticks,
        // so about once a second.
        main.getServer().getScheduler().scheduleSyncRepeatingTask(main, () -> {
            // The loop walks over a copy of the keys, so removing an entry inside it does not
            // throw ConcurrentModificationException.
            for (String name : new ArrayList<>(taggedPlayers.keySet())){
                if (!movedPlayers.contains(name)){
                    int newTime = taggedPlayers.get(name) - 1;
                    taggedPlayers.put(name, newTime);

                    Player player = main.getServer().getPlayer(name);
                    // Removal and messages happen only while the player is online; for an offline
                    // name the count keeps dropping.
                    if (player != null) {
                        if (newTime <= 0) {
                            taggedPlayers.remove(name);
                            main.getActionBarHandler().send(player, ACLConfig.getPlayerUntaggedMsg());
                        }

                        // A reminder is sent at each positive multiple of 5. With a tag time of
                        // 15, reminders come at 10 and 5, and the untag message at 0.
                        if (newTime > 0 && newTime % 5 == 0) {
                            String timeMsg = ACLConfig.getPlayerTagTimeMsg().replace("%time%", String.valueOf(newTime));
                            main.getActionBarHandler().send(player, getReformatedString(timeMsg));
                        }
                    }
                } else {
                    // A moved name skips this tick's decrement, and one occurrence of it is
                    // removed.
                    movedPlayers.remove(name);
                }
            }
        }, 20L, 20L);
    }

    //Translates '§' and '&' color codes; an empty string stays empty
    public String getReformatedString(String input){
        return input.isEmpty() ? "" : ChatColor.translateAlternateColorCodes(
                '&', ChatColor.translateAlternateColorCodes('§', input)
        );
    }

    //Checks if the player has permission to use the plugin
    public boolean hasPermission(Player player, String permission){
        // Operators and holders of the "*" permission pass every check.
        return player.isOp() || player.hasPermission("*") || player.hasPermission(permission);
    }

    //Checks if the player is a ACL player
    public boolean isPlayerACLPlayer(String name){
        return aclPlayers.containsKey(name);
    }
    //Checks if the player has moved while he is tagged
    public boolean isPlayerMovedPlayer(String name){
        return movedPlayers.contains(name);
    }
    //Checks if the player is already tagged
    public boolean isPlayerTaggedPlayer(String name){
        return taggedPlayers.containsKey(name);
    }

    //Getters
    public ACLPlayer getACLPlayer(String name){ return aclPlayers.get(name); }

    /**
     * These getters return the live collections, so changes made through them affect the running
     * timer.
     */
    public HashMap<String, Integer> getTaggedPlayers() {
        return taggedPlayers;
    }
    public ArrayList<String> getMovedPlayers() {
        return movedPlayers;
    }
    public HashMap<String, ACLPlayer> getPlayers() {
        return aclPlayers;
    }
}
