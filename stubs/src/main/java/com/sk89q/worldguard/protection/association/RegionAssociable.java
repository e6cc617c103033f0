// Stand-in for WorldGuard, which no registry serves: who asks a region query (membership is not modelled).
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
