package com.welmelor.matchpairs.Online;

import java.util.ArrayList;

/**
 * Data of a game room.
 */
public final class GameRoom {

	/** The title. */
	public String title;
	
	/** The players. */
	public ArrayList<GameRecord> players;
	
	/** The turn. */
	public int turn;
	
	/** The score. */
	public int score;

	/** The pair count. */
	public int pairCount;

	/** Ranking kind and period of the loaded ranking. */
	public int rankKind, period;

	/** Game is ready to start. */
	public boolean ready;

	/**
	 * Constructor.
	 */
	public GameRoom() {
		// The player list is created once here and only cleared afterwards, so it is never null.
		this.players = new ArrayList<GameRecord>();
		this.reset();
	}
	
	/**
	 * Clears the room title and data.
	 */
	public final void reset() {
		// Returns the room to the empty state: not ready, no title, no players and zeroed
		// counters.
		ready = false;
		title = "";
		this.players.clear();
		this.turn = 0;
		this.score = 0;
		this.pairCount = 0;
	}	
}
