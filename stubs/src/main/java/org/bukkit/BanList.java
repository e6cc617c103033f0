// Stand-in for the Bukkit API: the server's name ban list; a ban holds until its expiry, or for
// ever without one.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {
    public enum Type { NAME }

    private record Entry(String reason, Date expires) {}

    private final Server server;
    private final Map<String, Entry> bans = new HashMap<>();

    public BanList(Server server) {
        this.server = server;
    }

    public void addBan(String target, String reason, Date expires, String source) {
        bans.put(target.toLowerCase(), new Entry(reason, expires));
        // Bukkit's addBan prints nothing; this stub logs every ban.
        server.print(target + " banned by " + source + (expires == null ? " forever" : " until " + expires.toInstant()) + ": " + reason);
    }

    public boolean isBanned(String target) {
        Entry entry = bans.get(target.toLowerCase());
        return entry != null && (entry.expires() == null || entry.expires().after(new Date()));
    }

    public String getReason(String target) {
        return bans.get(target.toLowerCase()).reason();
    }
}
