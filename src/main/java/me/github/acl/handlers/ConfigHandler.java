/*
 * Keeps one YAML file in the plugin's data folder. On construction, if the file does not exist
 * yet, it is copied from the jar's bundled resource, and then it is read into memory. getConfig
 * exposes the loaded configuration for reads and edits, and saveConfigToDisk writes it back to the
 * same file.
 */
package me.github.acl.handlers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.github.acl.ACL;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler {
    private ACL main;
    private FileConfiguration config;
    private String fileName;

    public ConfigHandler(ACL plugin, String fileName) {
        this.main = plugin;
        this.fileName = fileName;

        saveDefaultConfig();
        loadConfigFromDisk();
    }

    private void saveDefaultConfig() {
        File configFile = getFile();
        if (!configFile.isFile()) {
            configFile.getParentFile().mkdirs();
            // Only the last path segment names the bundled resource. For example, "lang/en.yml"
            // copies resource "en.yml" into data/lang/en.yml.
            String[] array = this.fileName.split("/");
            copy(this.main.getResource(array[array.length - 1]), configFile);
        }
    }

    private void copy(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];

            int len;
            // read returns -1 at end of stream, and for this non-empty buffer it returns at least
            // 1 otherwise, so the loop copies every byte.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveConfigToDisk() {
        File configFile = getFile();
        try {
            config.save(configFile);
        } catch (Exception e) {
            // A failed save only logs a warning, and the in-memory values stay as they were.
            main.getMainHandler().sendWarning("An error has occured while saving the config " + fileName);
        }
    }

    private void loadConfigFromDisk() {
        File configFile = getFile();
        // If loading fails, the stack trace is printed and an empty configuration is kept, so
        // getConfig still returns an object.
        config = new YamlConfiguration();
        try {
            config.load(configFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getFile() {
        return new File(this.main.getDataFolder(), this.fileName);
    }

    public FileConfiguration getConfig() {
        return this.config;
    }

}
