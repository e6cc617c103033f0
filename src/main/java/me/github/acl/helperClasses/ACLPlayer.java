/*
 * Holds the warning state for one player name: a count raised by combat quits and reset after a
 * ban, and a flag marking whether the respawn warning for the current count has been shown.
 */
package me.github.acl.helperClasses;

public class ACLPlayer {
	
	private String name;
	private boolean alreadyWarned;
	private int amountOfWarnings;
	
	public ACLPlayer(String name) {
		
		this.name = name;
		
		amountOfWarnings = 0;
		
		alreadyWarned = false;
		
	}
	
	
	public void addWarning(int amount) {
		
		amountOfWarnings += amount;
		
	}
	
	public void resetAmountWarnings() {
		
		amountOfWarnings = 0;
		
	}
	
	public int getAmountOfWarnings() {
		
		return amountOfWarnings;
		
	}
	
	
	public String getName() {
		
		return name;
		
	}
	
	public boolean isAlreadyWarned() {
		
		return alreadyWarned;
		
	}
	
	public void setAlreadyWarned(boolean alreadyWarned) {
		
		this.alreadyWarned = alreadyWarned;
		
	}

}
