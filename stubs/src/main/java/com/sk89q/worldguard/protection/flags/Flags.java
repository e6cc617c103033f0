// Stand-in for WorldGuard, which no registry serves: the flags the plugin asks about.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
    public static final StateFlag PVP = new StateFlag("pvp");
}
