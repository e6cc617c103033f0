/*
 * Runs the plugin's setup, both when the server enables it and on a later call to reloadPlugin.
 * Each load drops earlier listeners and tasks, builds the main and action-bar handlers, loads
 * config.yml, and hooks WorldGuard if the config asks for it. It then registers the event listener
 * and the acl command, starts the tag countdown and checks for updates. The main handler must
 * exist before anything logs and before WorldGuardHandler is built, because that constructor reads
 * it back through getMainHandler. Other classes reach the shared handlers through the getters.
 */
package me.github.acl;

import me.github.acl.handlers.ActionBarHandler;
import me.github.acl.handlers.MainHandler;
import me.github.acl.handlers.UpdateHandler;
import me.github.acl.handlers.WorldGuardHandler;
import me.github.acl.helperClasses.ACLCommand;
import me.github.acl.helperClasses.ACLConfig;
import me.github.acl.helperClasses.ACLEvents;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ACL extends JavaPlugin {

    //Handlers
    private MainHandler mainHandler;
    private PluginManager pluginManager = getServer().getPluginManager();
    private UpdateHandler updateHandler;
    private WorldGuardHandler worldGuardHandler;
    private ActionBarHandler actionBarHandler;

    private ACLConfig config;


    @Override
    public void onEnable() {
        reloadPlugin();
    }

    public void reloadPlugin(){
        // The listeners and timer of an earlier load are dropped, so events and countdowns run once.
        HandlerList.unregisterAll(this);
        getServer().getScheduler().cancelTasks(this);
        //Initialize handlers so we can use it
        mainHandler = new MainHandler(this);
        actionBarHandler = new ActionBarHandler(this);
        // Later, banPlayer only checks whether LiteBans is installed, not whether it is enabled,
        // so it is enabled here when present.
        if (pluginManager.getPlugin("LiteBans") != null){
            pluginManager.enablePlugin(pluginManager.getPlugin("LiteBans"));
        }

        mainHandler.sendInfo("Registering ACLConfig...");
        config = new ACLConfig(this, "config.yml");
        mainHandler.sendInfo("ACLConfig registered!");

        // When support is off, worldGuardHandler is not replaced and keeps what it held before,
        // which is null on a first load.
        if (ACLConfig.isWorldGuardSupportEnabled()){
            worldGuardHandler = new WorldGuardHandler(this);
            if (!worldGuardHandler.isEnabled()){
                mainHandler.sendWarning("Disabling World Guard support!");
                // The YAML value, the cached flag and the file are all updated, so this load and
                // the next one both run without WorldGuard.
                config.getConfig().set("Support.world-guard", false);

                config.setWorldGuardSupportEnabled(false);

                config.saveConfigToDisk();
            }
        }

        mainHandler.sendInfo("Registering events...");
        pluginManager.registerEvents(new ACLEvents(this), this);
        mainHandler.sendInfo("Events registered!");

        // Registration comes before the timer starts, so the tag events and the countdown run
        // against the same new MainHandler.
        getCommand("acl").setExecutor(new ACLCommand(this));

        mainHandler.startTimer();
        checkUpdate();
    }

    @Override
    public void onDisable() {
    }

    private void checkUpdate(){
        // The third argument means "disabled", hence the negation. The HTTP request runs inside
        // the constructor, so reloadPlugin waits for it to finish.
        updateHandler = new UpdateHandler(this, 52712, !ACLConfig.isUpdateCheckerEnabled());
        // Check the result
        if (updateHandler.getResult() != null) switch (updateHandler.getResult()){
            case FAIL_SPIGOT:
                getMainHandler().sendWarning(ACLConfig.getPrefix() + mainHandler.getReformatedString("&cThere is a problem with Spigot. Sorry for the inconvenience"));
                break;
            case FAIL_VERSION:
                getMainHandler().sendWarning(ACLConfig.getPrefix() + mainHandler.getReformatedString("&cThere is a problem regarding the version"));
                break;
            case NO_UPDATE:
                getMainHandler().sendInfo(ACLConfig.getPrefix() + mainHandler.getReformatedString("&aEverything is up to date!"));
                break;
            case UPDATE_AVAILABLE:
                getMainHandler().sendInfo(ACLConfig.getPrefix() + mainHandler.getReformatedString("&aThere is an update available! You can download it at https://www.spigotmc.org/resources/anti-combat-log.52712/"));
                break;
            // This covers DISABLED; an unset result skips the switch. Nothing is logged for either.
            default:
                break;
        }
    }

    //Getters
    public MainHandler getMainHandler() {
        return mainHandler;
    }

    public UpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    /**
     * May be null when WorldGuard support was off at every load.
     */
    public WorldGuardHandler getWorldGuardHandler() {
        return worldGuardHandler;
    }

    public ActionBarHandler getActionBarHandler() {
        return actionBarHandler;
    }

}
