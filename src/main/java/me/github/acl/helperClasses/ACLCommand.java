/*
 * Answers the plugin's command for players with no arguments, telling them whether they are in the
 * tagged map and, if so, the number stored for them as seconds; console senders and calls with
 * arguments get no reply.
 */
package me.github.acl.helperClasses;

import me.github.acl.ACL;
import me.github.acl.handlers.MainHandler;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ACLCommand implements CommandExecutor {
	
	private ACL main;
	private MainHandler mainHandler;
	
	
	public ACLCommand(ACL plugin) {
		
		this.main = plugin;
		this.mainHandler = plugin.getMainHandler();
		
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(sender instanceof Player) {
			
			Player player = (Player) sender;
			
			if(args.length == 0) {
				
				if(mainHandler.getTaggedPlayers().containsKey(player.getName())) {
					
					// player is tagged.
					
					player.sendMessage(mainHandler.getReformatedString(ACLConfig.getPrefix() + " you are tagged for " +
				mainHandler.getTaggedPlayers().get(player.getName()) + " seconds"));
					
				} else {
					
					player.sendMessage(mainHandler.getReformatedString(ACLConfig.getPrefix() + " You are not tagged!"));
					
				}
				
			}
			
		}
		
		// Returning true for every sender and argument count keeps Bukkit from printing the
		// command's usage text.
		return true;
	}

}
