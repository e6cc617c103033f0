/*
 * Reads the plugin's config file once, at construction, into static fields that the rest of the
 * plugin reads through static getters, so every caller sees the values from the most recent load.
 * Message strings are passed through the main handler's reformatting before they are stored, and
 * lists are copied into fresh lists. Until an instance has been built the getters return false,
 * zero or null.
 */
package me.github.acl.helperClasses;

import java.util.ArrayList;

import me.github.acl.ACL;
import me.github.acl.handlers.ConfigHandler;
import me.github.acl.handlers.MainHandler;

import org.bukkit.configuration.ConfigurationSection;

public class ACLConfig extends ConfigHandler {
	
	private static boolean updateCheckerEnabled, worldGuardSupportEnabled, allowRunning, enablePunishments, enableBanning;
	private static int tagTime, amountWarnings, daysBanned;
	private static String bypassPermission, prefix, playerTaggedMsg, playerTagTimeMsg, playerUntaggedMsg, playerMovedMsg,
	commandBlackListMsg, warningMsg, banMsg;
	private static ArrayList<String> whitelistedCommands, disabledWorlds, disabledRegions;
	/**
	 * Taken from the plugin in the constructor, so the plugin's main handler must exist before
	 * this config is built or the message reformatting in loadConfig fails.
	 */
	private MainHandler mainHandler;

	public ACLConfig(ACL plugin, final String fileName) {
		super(plugin, fileName);
		
		this.mainHandler = plugin.getMainHandler();
		
		loadConfig();
		
	}
	
	public static boolean isUpdateCheckerEnabled() {
		return updateCheckerEnabled;
	}
	
	public static boolean isWorldGuardSupportEnabled() {
		return worldGuardSupportEnabled;
	}
	
	/**
	 * An instance method that writes the shared static flag, so toggling it affects every caller
	 * of isWorldGuardSupportEnabled, though the region list is only read at load time.
	 */
	public void setWorldGuardSupportEnabled(boolean status) {
		worldGuardSupportEnabled = status;
	}
	
	public static boolean isAllowRunning() {
		return allowRunning;
	}
	
	public static boolean isEnablePunishments() {
		return enablePunishments;
	}
	
	public static boolean isEnableBanning() {
		return enableBanning;
	}
	
	
	public static int getTagTime() {
		return tagTime;
	}
	
	public static int getAmountWarnings() {
		return amountWarnings;
	}
	
	public static int getDaysBanned() {
		return daysBanned;
	}
	
	public static String getBypassPermission() {
		return bypassPermission;
	}
	
	public static String getPrefix() {
		return prefix;
	}
	
	public static String getPlayerTaggedMsg() {
		return playerTaggedMsg;
	}
	
	public static String getPlayerTagTimeMsg() {
		return playerTagTimeMsg;
	}
	
	public static String getPlayerUntaggedMsg() {
		return playerUntaggedMsg;
	}
	
	public static String getPlayerMovedMsg() {
		return playerMovedMsg;
	}
	
	public static String getCommandBlackListMsg() {
		return commandBlackListMsg;
	}
	
	public static String getWarningMsg() {
		return warningMsg;
	}
	
	public static String getBanMsg() {
		return banMsg;
	}
	
	
	private void loadConfig() {
		
		// update checker
		
		updateCheckerEnabled = getConfig().getBoolean("Update.checker");
		worldGuardSupportEnabled = getConfig().getBoolean("Support.world-guard");
		
		// If the General, Punishment or Messages section is absent, the section variable is null
		// and the first read from it throws a NullPointerException.
		ConfigurationSection general = getConfig().getConfigurationSection("General");
		
		// Missing numeric keys read as 0 and missing booleans as false, following Bukkit's getInt
		// and getBoolean defaults.
		tagTime = general.getInt("tag-time");
		allowRunning = general.getBoolean("allow-running");
		bypassPermission = general.getString("bypass-permission");
		whitelistedCommands = new ArrayList<>(general.getStringList("command-whitelist"));
		disabledWorlds = new ArrayList<>(general.getStringList("disabled-worlds"));
		// The region list is read only when world-guard support was on at this load; otherwise it
		// keeps its earlier value, which is null on a first load, and the hit handler checks for
		// null.
		if(ACLConfig.isWorldGuardSupportEnabled()) disabledRegions = new ArrayList<>(general.getStringList("disabled-regions"));
		
		ConfigurationSection punishment = getConfig().getConfigurationSection("Punishment");
		
		enablePunishments = punishment.getBoolean("enabled");
		amountWarnings = punishment.getInt("amount-warnings");
		enableBanning = punishment.getBoolean("banning.enabled");
		// A value of -1 is treated by the ban code as a permanent ban; any other value is a number
		// of days.
		daysBanned = punishment.getInt("banning.days-banned");
		
		ConfigurationSection messages = getConfig().getConfigurationSection("Messages");
		
		prefix = mainHandler.getReformatedString(messages.getString("prefix"));
		playerTaggedMsg = mainHandler.getReformatedString(messages.getString("player-tagged"));
		playerTagTimeMsg = mainHandler.getReformatedString(messages.getString("player-tagtime"));
		playerUntaggedMsg = mainHandler.getReformatedString(messages.getString("player-untagged"));
		playerMovedMsg = mainHandler.getReformatedString(messages.getString("player-moved"));
		commandBlackListMsg = mainHandler.getReformatedString(messages.getString("command-blacklisted"));
		warningMsg = mainHandler.getReformatedString(messages.getString("warning"));
		banMsg = mainHandler.getReformatedString(messages.getString("ban"));
		
	}
	
	public static ArrayList<String> getWhitelistedCommands() {
		return whitelistedCommands;
	}
	
	public static ArrayList<String> getDisabledWorlds() {
		return disabledWorlds;
	}
	
	public static ArrayList<String> getDisabledRegions() {
		return disabledRegions;
	}

}
