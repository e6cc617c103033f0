// Stand-in for the Bukkit API: anything that can take part in a damage event.
package org.bukkit.entity;

public interface Entity {
}
