package com.welmelor.matchpairs.Online;

import java.util.Comparator;

/**
 * Compares two games of the list, by id, points and waiting state.
 */
final class GameComparator implements Comparator {
	/**
	 * List the comparator was built for; compare itself reads only its two arguments.
	 */
	final GameList list;
	
	GameComparator(GameList list) {
		this.list = list;
	}
	
	@Override
	public final int compare(Object obj_A, Object obj_B) {
		GameRecord A = (GameRecord)obj_A;
		GameRecord B = (GameRecord)obj_B;
		
		// When both ids are zero or negative, non-waiting games come first, then higher points for
		// equal ids.
		if (A.gameId <= 0 && B.gameId <= 0) {
			if (A.waiting && !B.waiting || !A.waiting && B.waiting)
				return A.waiting ? 1 : -1;
			if (A.gameId == B.gameId && A.points != B.points)
				return A.points >= B.points ? -1 : 1;
			return 0;
		} else {
			// A zero id sorts after any positive id; otherwise games go in ascending id order.
			if (A.gameId == 0)
				return 1;
			if (B.gameId == 0)
				return -1;
			return A.gameId <= B.gameId ? -1 : 1;
		}
	}
}
