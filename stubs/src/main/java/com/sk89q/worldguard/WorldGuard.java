// Stand-in for WorldGuard, which no registry serves: the installed instance, null until the stand-in
// server is started with WorldGuard.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public class WorldGuard {
    private static WorldGuard instance;
    private final WorldGuardPlatform platform = new WorldGuardPlatform();

    public static WorldGuard getInstance() {
        return instance;
    }

    public static void setInstance(WorldGuard worldGuard) {
        instance = worldGuard;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
