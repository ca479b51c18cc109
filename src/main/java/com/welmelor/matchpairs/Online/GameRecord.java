package com.welmelor.matchpairs.Online;

/**
 * One player row of a game or of a ranking.
 */
public final class GameRecord {

	/** Position sent by the server. */
	public int index;

	/** User id. */
	public int userId;

	/** Nickname. */
	public String name = "";

	/** Avatar code. */
	public String avatar = "";

	/** Rank, 0 while unranked. */
	public int rank;

	/** Points if ranked, else pairs found. */
	public int points;

	/** Games played. */
	public int games;

	/** Finish time. */
	public int finishTime;

	/** The player has left. */
	public boolean disconnected;
}
