/*
 * Platform services the game calls: toggling ads, loading, reading and uploading highscores,
 * opening links and sharing.
 */
package com.ixvonor.freerunning;

public interface Communicator {
	
	// Ads
	public void showAds(boolean show); 
	
	// Highscores
	public void loadHighscores();
	public String[] recieveHighscores();
	public void uploadHighscore(String values);
	
	// Other
	public void openURL(String url);
	public void shareApp();
	
}
