// Stand-in for the Bukkit API: an online player of the stand-in server. What it is shown is printed
// as "[name] text", its action bar as "[name] action bar: text".
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void kickPlayer(String reason) {
        server.print(name + " kicked: " + reason);
        server.quit(name);
    }

    public boolean isOp() {
        return server.isOp(name);
    }

    public boolean hasPermission(String permission) {
        // Only added permissions count; in Bukkit ops also get unset permissions.
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location to) {
        // No teleport event is fired here, unlike Bukkit.
        location = to;
    }

    /** Health 0 kills the player. */
    public void setHealth(double health) {
        // Positive health is ignored here; Bukkit sets it, and rejects negative values.
        if (health <= 0) {
            server.print(name + " died");
            server.getPluginManager().callEvent(new PlayerDeathEvent(this));
        }
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String where = type == ChatMessageType.ACTION_BAR ? "action bar: " : "";
            server.print("[" + name + "] " + where + BaseComponent.toPlainText(components));
        }
    }
}
