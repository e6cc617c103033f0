// Stand-in for WorldEdit, which no registry serves: a point in a world, here the Bukkit point itself.
package com.sk89q.worldedit.util;

/**
 * WorldEdit's own Location does not extend Bukkit's; here it does.
 */
public class Location extends org.bukkit.Location {
    public Location(org.bukkit.Location location) {
        super(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }
}
