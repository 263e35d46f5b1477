/*
 * Mutable record of one level's identity, rewards, content and player progress, read and written
 * through public fields; the five-argument constructor leaves difficulty, score, online and
 * finished state at their defaults.
 */
package ru.sytenia.games.draw_and_ride_lite;

public class LevelInformation {
	public int packageNumber = 0;
	public int id = 0;
	public int coins = 0;
	public float time = 0;
	public String description;
	public int difficulty;
	public boolean isOnline = false;
	public StringBuffer body = new StringBuffer();
	public float score = 0;
	public boolean isFinished = false;
	
	public LevelInformation(){}
	
	public LevelInformation(int packageNum, int id, String description, int coins, float time){
		this.packageNumber = packageNum;
		this.id = id;
		this.description = description; 
		this.coins = coins;
		this.time = time;
	}
}
