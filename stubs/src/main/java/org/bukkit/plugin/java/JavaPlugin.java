// Stand-in for the Bukkit API: a plugin in a jar (or classes folder) with its plugin.yml; its data
// folder is plugins/<name> under the working folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final ClassLoader jar = new URLClassLoader(new URL[] {getClass().getProtectionDomain().getCodeSource().getLocation()}, null);
    private final PluginDescriptionFile description = new PluginDescriptionFile(getResource("plugin.yml"));

    /** A file from the plugin's own jar, or null. */
    public InputStream getResource(String name) {
        return jar.getResourceAsStream(name);
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return new File("plugins", getName());
    }

    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
