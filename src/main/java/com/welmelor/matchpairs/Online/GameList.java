package com.welmelor.matchpairs.Online;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds a list of games.
 */
public final class GameList {
	
	/** List of games. */
	public ArrayList<GameRecord> games;
	
	/**
	 * Constructor.
	 */
	public GameList() {
		games = new ArrayList<GameRecord>();
	}

	/**
	 * Copy another list to this one, replacing the games already in the list.
	 *
	 * @param list the list to copy.
	 */
	public final void copyFrom(GameList list) {
		// Existing games are dropped first; copying from this same list would leave it empty.
		games.clear();
		for(int i = 0; i < list.games.size(); i++) {
			// Each record is new, so later field changes on one list do not show in the other.
			GameRecord p = new GameRecord();
			GameRecord src = list.games.get(i);
			
			p.index = src.index;
			p.userId = src.userId;
			p.name = src.name;
			p.avatar = src.avatar;
			p.rank = src.rank;
			p.points = src.points;
			p.games = src.games;
			p.finishTime = src.finishTime;
			p.disconnected = src.disconnected;
			
			games.add(p);
		}
	}
	
	/**
	 * Sorts the list of games.
	 */
	public final void sortGames() {
		// The comparator is built on every call; it keeps a reference to this list.
		GameComparator comparator = new GameComparator(this);
		Collections.sort(games, comparator);
	}
}
