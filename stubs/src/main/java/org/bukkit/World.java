// Stand-in for the Bukkit API: a world is a name, its PvP switch and the items dropped in it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;
    private boolean pvp = true;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean getPVP() {
        return pvp;
    }

    public void setPVP(boolean pvp) {
        this.pvp = pvp;
    }

    /**
     * Only prints and returns nothing; Bukkit spawns an item entity and returns it.
     */
    public void dropItem(Location location, ItemStack item) {
        server.print("dropped " + item + " at " + location);
    }
}
