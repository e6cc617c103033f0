/*
 * Asks the Spigot legacy update endpoint for a resource's latest version string and compares it
 * with the plugin's own version. All of this happens in the constructor, and the outcome is kept
 * as a Result for getResult. A disabled check sets DISABLED without any network access, and a
 * failed read sets FAIL_VERSION. A reply that does not fit the length check leaves the result
 * null.
 */
package me.github.acl.handlers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import me.github.acl.ACL;

public class UpdateHandler{
    private Result result;
    private String localVersion;
    private HttpURLConnection connection;

    public UpdateHandler(ACL plugin, int resourceID, boolean disabled){
        if (!disabled){
            localVersion = plugin.getDescription().getVersion();
            try{
                connection = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource="
                        + resourceID).openConnection();
            }catch (IOException e){
                result = Result.FAIL_SPIGOT;
                e.printStackTrace();
            }
            connection.setDoOutput(true);
            try{
                connection.setRequestMethod("GET");
            }catch (ProtocolException e){
                result = Result.FAIL_SPIGOT;
                e.printStackTrace();
            }
            String version;
            // Only the first line of the reply is read; an empty body gives a null version.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))){
                version = reader.readLine();
            }catch (IOException e){
                result = Result.FAIL_VERSION;
                e.printStackTrace();
                return;
            }
            // The result is set only for replies of at most 7 characters. An empty or longer reply
            // leaves the result null.
            if (version != null && version.length() <= 7){
                String remoteVersion = version.replace("[^A-Za-z]", "").replace("|", "");
                // Any case-insensitive mismatch counts as an update. For example, local "1.2"
                // against remote "1.3" gives UPDATE_AVAILABLE, and so would a remote version older
                // than the local one.
                result = localVersion.equalsIgnoreCase(remoteVersion) ? Result.NO_UPDATE : Result.UPDATE_AVAILABLE;
            }
        } else {
            result = Result.DISABLED;
        }
    }

    public Result getResult() {
        return result;
    }
    public enum Result{
        NO_UPDATE,
        DISABLED,
        FAIL_SPIGOT,
        FAIL_VERSION,
        UPDATE_AVAILABLE
    }
}
