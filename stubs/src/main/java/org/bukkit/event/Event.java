// Stand-in for the Bukkit API: something that happens on the server, passed to the listeners.
package org.bukkit.event;

public abstract class Event {
}
