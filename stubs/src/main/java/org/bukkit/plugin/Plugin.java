// Stand-in for the Bukkit API: a plugin the server loads and enables.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();
}
