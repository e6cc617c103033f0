/*
 * Wraps the WorldGuard region API for questions about a player's current location: which regions
 * contain it, and how the PvP flag evaluates there. The constructor records in enabled whether
 * WorldGuard.getInstance returned an instance, and ACL reads that to turn WorldGuard support off.
 * Each query method builds a fresh region query from the platform's region container.
 */
package me.github.acl.handlers;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import me.github.acl.ACL;

import org.bukkit.entity.Player;

public class WorldGuardHandler {
    private boolean enabled = false;
    private ACL main;
    private MainHandler mainHandler;

    public WorldGuardHandler(ACL plugin){
        main = plugin;
        mainHandler = plugin.getMainHandler();

        if (getWorldGuard() != null){
            mainHandler.sendInfo("Hooked into WorldGuard");
            enabled = true;
        } else {
            mainHandler.sendWarning("Couldn't hook into WorldGuard. Disabling every WG supported option");
            enabled = false;
        }
    }

    public WorldGuard getWorldGuard(){
        return WorldGuard.getInstance();
    }

    //Gets the first region the player is in
    public String getRegion(Player player){
        ArrayList<ProtectedRegion> regions = new ArrayList<>(getWorldGuard().getPlatform().getRegionContainer().createQuery()
                .getApplicableRegions(BukkitAdapter.adapt(player.getLocation())).getRegions());
        // "first" follows the iteration order of the set WorldGuard returns. "none" is returned
        // when the location is in no region.
        return regions.isEmpty() ? "none" : regions.get(0).getId();
    }

    public List<String> getRegions(Player player){
        List<String> regionsString = new ArrayList<>();
        // The result is an empty list when the location is in no region.
        ArrayList<ProtectedRegion> regions = new ArrayList<>(getWorldGuard().getPlatform().getRegionContainer().createQuery()
                .getApplicableRegions(BukkitAdapter.adapt(player.getLocation())).getRegions());
        regions.forEach(protectedRegion -> regionsString.add(protectedRegion.getId()));
        return regionsString;
    }

    //Returns true if the hook into WorldGuard succeeded
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlayerInPvPRegion(Player player){
        // testState evaluates the PVP state flag at the location; passing null as the
        // RegionAssociable means no region membership is taken into account.
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(player.getLocation()),
                (RegionAssociable) null, Flags.PVP);
    }
}
