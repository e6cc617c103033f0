// Stand-in for WorldEdit's Bukkit adapter, which no registry serves: turns a Bukkit location into
// a WorldEdit one.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public final class BukkitAdapter {
    public static Location adapt(org.bukkit.Location location) {
        return new Location(location);
    }
}
