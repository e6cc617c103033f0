// Stand-in for WorldGuard, which no registry serves: asks which regions hold a spot and what their flags say there.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RegionQuery {
    private final List<ProtectedRegion> regions;

    public RegionQuery(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        Set<ProtectedRegion> holding = new LinkedHashSet<>();
        regions.stream().filter(region -> region.contains(location)).forEach(holding::add);
        return new ApplicableRegionSet(holding);
    }

    /** False where a region at the spot denies one of the flags, else true. */
    public boolean testState(Location location, RegionAssociable associable, StateFlag... flags) {
        // Any deny wins here; WorldGuard also weighs region priority and parents.
        for (ProtectedRegion region : getApplicableRegions(location).getRegions()) {
            for (StateFlag flag : flags) {
                if (Boolean.FALSE.equals(region.getFlag(flag))) return false;
            }
        }
        return true;
    }
}
