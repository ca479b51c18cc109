package com.welmelor.matchpairs.Online;

import java.util.Comparator;

/**
 * Compares two players of the list, by rank, points and disconnected state.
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
		
		// When both are unranked, players still in the game come first, then higher points.
		if (A.rank <= 0 && B.rank <= 0) {
			if (A.disconnected && !B.disconnected || !A.disconnected && B.disconnected)
				return A.disconnected ? 1 : -1;
			if (A.rank == B.rank && A.points != B.points)
				return A.points >= B.points ? -1 : 1;
			return 0;
		} else {
			// An unranked player sorts after any ranked one; otherwise in ascending rank order.
			if (A.rank <= 0)
				return 1;
			if (B.rank <= 0)
				return -1;
			return A.rank < B.rank ? -1 : A.rank > B.rank ? 1 : 0;
		}
	}
}
