package com.welmelor.matchpairs.Online;

import java.util.ArrayList;

/**
 * Results history of the player: one entry per game played.
 */
public final class RankingList {

	/** The entries; the list itself is never replaced. */
	public final ArrayList<RankEntry> entries = new ArrayList<RankEntry>();

	/** One game result. */
	public static final class RankEntry {
		/** Key, starting with the date as yyyymmdd. */
		public String key = "";
		/** The date part of the key. */
		public int keyPrefix;
		public int score;
		/** Players of the game. */
		public int played;
		/** Own rank. */
		public int userRank;
		/** Own points. */
		public int userPoints;
	}
}
