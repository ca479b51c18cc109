package com.welmelor.matchpairs.Online;

import com.welmelor.matchpairs.MemoryBoard;
import com.welmelor.matchpairs.MemoryParameters;

/**
 * One upcoming online game, as listed by the server; also the current game of the player.
 */
public final class GameEntry {

	/** Game id. */
	public int gameId;

	/** Title of the game. */
	public String title = "";

	/** Seconds to the start, counted from timestamp. */
	public int seconds;

	/** Time (ms) when the seconds were received. */
	public long timestamp;

	/** Points multiplier. */
	public int points;

	/** Players ready to play. */
	public int players;

	/** Listed by the server. */
	public boolean online;

	/** The player's rank in the game, 0 = none (OnlinePlayer.getMyRankPosition). */
	public int rank;

	/** Players in the lobby. */
	public int pairs;

	/** Board parameters. */
	public MemoryParameters params = new MemoryParameters();

	/** Players of the game. */
	public GameList gameList = new GameList();

	/** Chat of the game. */
	public ChatHistory chatHistory = new ChatHistory();

	/** Board of the game, once loaded. */
	public MemoryBoard board;

	/**
	 * Builds an empty entry: no id, empty title, fresh parameters, player list and chat, and no
	 * board until one is loaded.
	 */
	public GameEntry() {
	}

	/**
	 * The byte is ignored; the result is the same as with the no-argument constructor.
	 */
	public GameEntry(byte unused) {
	}
}
