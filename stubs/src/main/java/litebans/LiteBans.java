// Stand-in for the LiteBans plugin, which no registry serves: its console command
// `ban <player> [--sender=<name>] [<n>d] <reason...>` bans the name on the server's ban list, for
// n days or for ever, and kicks the player if online.
package litebans;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LiteBans implements Plugin, CommandExecutor {
    @Override
    public String getName() {
        return "LiteBans";
    }

    @Override
    public void onEnable() {
        Bukkit.getServer().register("ban").setExecutor(this);
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage("Usage: ban <player> [--sender=<name>] [<n>d] <reason...>");
            return true;
        }
        int next = 1;
        String source = sender.getName();
        if (next < args.length && args[next].startsWith("--sender=")) source = args[next++].substring("--sender=".length());
        Date expires = null;
        if (next < args.length && args[next].matches("\\d+d")) {
            long days = Long.parseLong(args[next++].replace("d", ""));
            expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days));
        }
        String reason = String.join(" ", Arrays.copyOfRange(args, next, args.length));
        Bukkit.getServer().getBanList(BanList.Type.NAME).addBan(args[0], reason, expires, source);
        Player player = Bukkit.getServer().getPlayer(args[0]);
        if (player != null) player.kickPlayer(reason);
        return true;
    }
}
