/*
 * Listens to Bukkit events to run the combat-tag rules: a player-on-player hit tags both players
 * through the main handler, tagged players are limited in moving and in commands, and a tagged
 * player who quits is killed, has items dropped on the ground and gains a warning. On respawn the
 * warning count is checked against the configured threshold and may lead to a ban, done either
 * through the server's name ban list or a LiteBans console command. Tag, moved-player and
 * player-record state all live in the shared main handler; settings come from ACLConfig's static
 * getters, so the config must be loaded before any event arrives.
 */
package me.github.acl.helperClasses;

import java.util.Date;

import me.github.acl.ACL;
import me.github.acl.handlers.MainHandler;
import me.github.acl.handlers.UpdateHandler;
import me.github.acl.handlers.WorldGuardHandler;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/*
* Event class for Anti CombatLog
* <p>
* It handles all the bukkit events
* </p>
*/

public class ACLEvents implements Listener {
	
	private ACL main;
	private MainHandler mainHandler;
	/**
	 * Captured once in the constructor; if the plugin has none at that moment, the world-guard and
	 * world PvP checks in onHit are skipped for good.
	 */
	private WorldGuardHandler worldGuardHandler;
	
	public ACLEvents(ACL plugin) {
		
		this.main = plugin;
		this.mainHandler = plugin.getMainHandler();
		this.worldGuardHandler = plugin.getWorldGuardHandler();
		
	}
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent event) {
		
		if (!(event.getEntity() instanceof Player))
            return;
        if (!(event.getDamager() instanceof Player))
            return;
        Player victim = (Player) event.getEntity();
        Player damager = (Player) event.getDamager();
        
        // Worlds are matched by the victim's world name, so a hit in a disabled world tags nobody.
        if(ACLConfig.getDisabledWorlds() != null && ACLConfig.getDisabledWorlds().contains(victim.getWorld().getName())) {
        	
        	return;
        	
        }
        
        // With a handler present but disabled, the damager's world PvP flag decides instead; with
        // no handler at all neither check runs and the hit always proceeds to tagging.
        if(worldGuardHandler != null) {
        	
        	if(worldGuardHandler.isEnabled()) {
        		
        		if(ACLConfig.getDisabledRegions() != null && ACLConfig.getDisabledRegions().contains(main.getWorldGuardHandler().getRegion(victim))) {
                	
                	return;
                	
                }
        		
        		if(!main.getWorldGuardHandler().isPlayerInPvPRegion(victim)) {
        			
        			return;
        			
        		} 
        		
        	} else {
        		
        		if(!damager.getWorld().getPVP()) {
            		
            		return;
            		
            	}
        		
        	}
        	
        }
        
        
        String victimName = victim.getName();
        String damagerName = damager.getName();
        ACLPlayer aclVictim = null;
        ACLPlayer aclDamager = null;
        
        
        // Both players get a player record on their first tagged hit so that warnings from a later
        // quit have somewhere to be counted.
        if(mainHandler.isPlayerACLPlayer(victimName)) {
        	
        	aclVictim = mainHandler.getACLPlayer(victimName);
        	
        } else {
        	
        	aclVictim = new ACLPlayer(victimName);
        	
        	mainHandler.addPlayer(aclVictim);
        	
        }
        
        if(mainHandler.isPlayerACLPlayer(damagerName)) {
        	
        	aclDamager = mainHandler.getACLPlayer(damagerName);
        	
        } else {
        	
        	aclDamager = new ACLPlayer(damagerName);
        	
        	mainHandler.addPlayer(aclDamager);
        	
        }
        
        // The bypass check is per player: if only the victim holds the permission, the damager is
        // still tagged.
        if(!mainHandler.hasPermission(victim, ACLConfig.getBypassPermission()))
			mainHandler.tag(victim);
        
        if(!mainHandler.hasPermission(damager, ACLConfig.getBypassPermission()))
        	mainHandler.tag(damager);
        
	}
	
	private void tagged(Player player) {
		
		String name = player.getName();
        
        if(!mainHandler.getTaggedPlayers().keySet().contains(name)) {
        	
        	mainHandler.getTaggedPlayers().put(name, ACLConfig.getTagTime());
        	
        	if(!mainHandler.getPlayers().keySet().contains(name)) {
        		
        		mainHandler.getPlayers().put(name, new ACLPlayer(player.getName()));
        		
        	}
        	
        	main.getActionBarHandler().send(player, ACLConfig.getPlayerTaggedMsg());
    		
    	} else {
    		
    		mainHandler.getTaggedPlayers().put(name, ACLConfig.getTagTime());
    		
    		mainHandler.getPlayers().put(name, new ACLPlayer(player.getName()));
    		
    		main.getActionBarHandler().send(player, ACLConfig.getPlayerTaggedMsg());
    	
    	}
		
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		
		String name = event.getPlayer().getName();
		
		// With running allowed nothing is recorded, so the moved set stays empty for every player.
		if(ACLConfig.isAllowRunning()) return;
		
		if(mainHandler.isPlayerTaggedPlayer(name) && !mainHandler.isPlayerMovedPlayer(name)) {
			
			// Comparing block positions ignores head turns and movement within one block; only the
			// first block change while tagged adds the player and sends the message.
			if(!event.getFrom().getBlock().getLocation().equals(event.getTo().getBlock().getLocation())) {
				
				mainHandler.addMovedPlayer(name);
				
				main.getActionBarHandler().send(event.getPlayer(), ACLConfig.getPlayerMovedMsg());
				
			}
			
		}
		
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		
		Player player = event.getPlayer();
		String name = player.getName();
		
		if(mainHandler.getTaggedPlayers().containsKey(name)) {
			
			player.setHealth(0);
			
			for (ItemStack is : player.getInventory().getContents()) {
                if (is != null) {
                    player.getWorld().dropItem(player.getLocation(),
                            is);
                }
            }
			
			if(mainHandler.getPlayers().containsKey(name)) {
				
				ACLPlayer taggedPlayer = mainHandler.getPlayers().get(name);
				
				// One warning per combat quit; clearing the warned flag lets onRespawn show the
				// warning message once more for this new count.
				taggedPlayer.addWarning(1);
				taggedPlayer.setAlreadyWarned(false);
				
			}
			
			// Removing the tag and the moved entry here means a rejoining player starts untagged.
			mainHandler.getTaggedPlayers().remove(name);
			
			if(mainHandler.getMovedPlayers().contains(name)) {
				
				mainHandler.getMovedPlayers().remove(name);
				
			}
			
		}
		
	}
	
	@EventHandler
	public void commandUse(PlayerCommandPreprocessEvent event) {
		
		if(mainHandler.getTaggedPlayers().containsKey(event.getPlayer().getName())) {
			
			// The first word keeps its leading slash and its case, so a whitelist entry must read
			// like /spawn to match a typed /spawn home; arguments are never checked.
			String[] split = event.getMessage().split(" ");
			
			if(ACLConfig.getWhitelistedCommands().contains(split[0])) {
				
				return; // don't have to do anything.
				
			} else {
				
				// %command% is replaced with the whole message, arguments included.
				event.getPlayer().sendMessage(ACLConfig.getPrefix() + 
						ACLConfig.getCommandBlackListMsg().replace("%command%", event.getMessage()));
				
				event.setCancelled(true);
				
			}
			
		}
		
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent event) {
		
		String name = event.getPlayer().getName();
		
		if(ACLConfig.isEnablePunishments()) {
			
			ACLPlayer taggedPlayer = null;
			
			if(mainHandler.getPlayers().containsKey(name)) {
				
				taggedPlayer = mainHandler.getPlayers().get(name);
				
			}
			
			// Players with no record or no warnings are never punished here.
			if(taggedPlayer != null && taggedPlayer.getAmountOfWarnings() != 0) {
				
				// A threshold of 0 bans on the first warning when banning is on. Otherwise, with a
				// threshold of 3, the first and second quits each send the warning message once,
				// and the third bans; a count above the threshold matches neither branch.
				if(ACLConfig.getAmountWarnings() == 0) {
					
					if(!ACLConfig.isEnableBanning()) {
						
						return;
						
					}
					
					banPlayer(taggedPlayer, event.getPlayer()); // ban him instantly
					
					
				} else {
					
					if(taggedPlayer.getAmountOfWarnings() == ACLConfig.getAmountWarnings()) {
						
						if(!ACLConfig.isEnableBanning()) {
							
							return;
							
						}
						
						banPlayer(taggedPlayer, event.getPlayer());
						
						return;
						
					}
					
					if(taggedPlayer.getAmountOfWarnings() < ACLConfig.getAmountWarnings()) {
						
						if(!taggedPlayer.isAlreadyWarned()) {
							
							if(taggedPlayer.getName().equals(name)) {
								
								event.getPlayer().sendMessage(ACLConfig.getPrefix() + ACLConfig.getWarningMsg());
								
							}
							
							taggedPlayer.setAlreadyWarned(true);
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	private void banPlayer(ACLPlayer taggedPlayer, Player player) {
		
		// Without LiteBans the player is kicked and name-banned for days-banned days, or with a
		// null expiry, which is permanent, for -1; with it, a ban command is sent through the console.
		if(main.getServer().getPluginManager().getPlugin("LiteBans") == null) {
			
			player.kickPlayer(mainHandler.getReformatedString("&cYou have been banned by AntiCombatLog for: " 
			+ ACLConfig.getBanMsg()));
			
			// The expiry is days times 86,400,000 ms after now, so 7 days gives 604,800,000 ms;
			// the null for -1 makes the ban permanent.
			main.getServer().getBanList(BanList.Type.NAME).addBan(taggedPlayer.getName(), ACLConfig.getBanMsg(), ACLConfig.getDaysBanned() == -1 ? null
					: new Date(System.currentTimeMillis() + ACLConfig.getDaysBanned() * 86400000L), "AntiCombatLog");
			
			main.getMainHandler().sendInfo(taggedPlayer.getName() + " is banned by AntiCombatLog");
			
			// Resetting the count restarts the warning ladder after a ban.
			taggedPlayer.resetAmountWarnings();
			
		} else {
			
			if(ACLConfig.getDaysBanned() == -1) {
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), 
						"ban " + taggedPlayer.getName() + " --sender=AntiCombatLog " + ACLConfig.getBanMsg());
				
				taggedPlayer.resetAmountWarnings();
				
			} else {
				
				// With days-banned 3 this sends ban, the player's name, --sender=AntiCombatLog and
				// 3d, followed by the ban message.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), 
						"ban " + taggedPlayer.getName() + " --sender=AntiCombatLog " + ACLConfig.getDaysBanned() + "d " + ACLConfig.getBanMsg());
				
				taggedPlayer.resetAmountWarnings();
				
			}
			
			
		}
		
		
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		
		// Any death ends the tag, so a respawned player can move and use commands freely; the
		// moved set is not cleared here.
		mainHandler.getTaggedPlayers().remove(event.getEntity().getName());
		
	}
	
	@EventHandler
	public void joinMessage(PlayerJoinEvent event) {
		
		// Calling equals on the constant keeps a null result from throwing; only operators get the
		// update notice.
		if(UpdateHandler.Result.UPDATE_AVAILABLE.equals(main.getUpdateHandler().getResult())) {
			
			if(event.getPlayer().isOp()) {
				
				event.getPlayer().sendMessage(ACLConfig.getPrefix() + 
						mainHandler.getReformatedString("&a&cAn update is available. You can download the latest version at https://www."
								+ "spigotmc.org/resources/anti-combat-log-lite.52712/"));
				
			}
			
		}
		
	}

}
