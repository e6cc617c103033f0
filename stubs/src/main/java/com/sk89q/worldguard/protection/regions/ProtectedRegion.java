// Stand-in for WorldGuard, which no registry serves: a cuboid region of one world, from one corner
// block to the other, with its flags (true allow, false deny, absent unset).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.HashMap;
import java.util.Map;

public class ProtectedRegion {
    private final String id, world;
    private final double[] min = new double[3], max = new double[3];
    private final Map<StateFlag, Boolean> flags = new HashMap<>();

    public ProtectedRegion(String id, String world, double[] corner, double[] otherCorner) {
        this.id = id;
        this.world = world;
        for (int i = 0; i < 3; i++) {
            min[i] = Math.floor(Math.min(corner[i], otherCorner[i]));
            max[i] = Math.floor(Math.max(corner[i], otherCorner[i]));
        }
    }

    public String getId() {
        return id;
    }

    public void setFlag(StateFlag flag, Boolean allow) {
        flags.put(flag, allow);
    }

    /**
     * Gives a Boolean; WorldGuard returns a StateFlag.State for state flags.
     */
    public Boolean getFlag(StateFlag flag) {
        return flags.get(flag);
    }

    public boolean contains(Location location) {
        double[] block = {Math.floor(location.getX()), Math.floor(location.getY()), Math.floor(location.getZ())};
        for (int i = 0; i < 3; i++) {
            if (block[i] < min[i] || block[i] > max[i]) return false;
        }
        return world.equals(location.getWorld().getName());
    }
}
