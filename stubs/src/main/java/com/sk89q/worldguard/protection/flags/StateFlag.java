// Stand-in for WorldGuard, which no registry serves: a flag that a region allows or denies.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
    private final String name;

    public StateFlag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
