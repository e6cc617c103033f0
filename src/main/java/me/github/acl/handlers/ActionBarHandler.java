package me.github.acl.handlers;

import me.github.acl.ACL;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Shows messages on a player's action bar, the line above the hotbar.
 */
public class ActionBarHandler {

    public ActionBarHandler(ACL plugin){
    }

    public void send(Player player, String message){
        // fromLegacyText turns § colour codes into styled components for the action bar.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }
}
