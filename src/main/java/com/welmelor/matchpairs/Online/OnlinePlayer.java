/*
 * Keeps the signed-in player's online state in one object whose methods are all synchronized on
 * the instance. setStats merges a server session into the held stats, takes its motd as the server
 * message and clears the stale flag. clearSession only sets stale and resets the page, leaving
 * stats untouched until the next setStats.
 */
package com.welmelor.matchpairs.Online;

import com.a.a.net.SessionList;

import java.util.ArrayList;

public final class OnlinePlayer {

	private SessionList.Session stats;
	private ArrayList<GameEntry> rankings;
	private GameEntry myRanking;
	private int page;
	private boolean stale;
	private String serverMessage;
	private int playerCount;

	public OnlinePlayer() {
		// ---
		this.stats = new SessionList.Session();
		this.rankings = new ArrayList<GameEntry>();
		this.myRanking = new GameEntry((byte) 0);
		this.page = 0;
		this.stale = false;
		// ---
		this.serverMessage = "";
	}

	public synchronized final void setStats(SessionList.Session session) {
		//
		this.stats.mergeFrom(session);
		this.serverMessage = session.motd;
		// ----------------
		this.stale = false;
	}

	/**
	 * Returns the held session object itself, so callers share it with every later merge.
	 */
	public synchronized final SessionList.Session getStats() {
		return this.stats;
	}

	/**
	 * Both id getters fall back to 0 when stats is null.
	 */
	public synchronized final int getPlayerId() {
		return (stats != null ? stats.sessionId : 0);
	}

	public synchronized final int getUserId() {
		return (stats != null ? stats.userId : 0);
	}

	public synchronized final ArrayList<GameEntry> getRankings() {
		return this.rankings;
	}

	/**
	 * Replaces the list reference; getRankings hands out whichever list is held at that moment.
	 */
	public synchronized final void setRankings(ArrayList<GameEntry> rankings) {
		this.rankings = rankings;
	}

	public synchronized final GameEntry getMyRanking() {
		return this.myRanking;
	}

	public synchronized final int getMyRankPosition() {
		return (this.myRanking != null ? this.myRanking.rank : 0);
	}

	public synchronized final void clearSession() {
		// Stale stays true until setStats is called again.
		this.stale = true;
		this.page = 0;
	}

	public synchronized final boolean isStale() {
		return stale;
	}

	public synchronized final void setPage(int page) {
		this.page = page;
	}

	public synchronized final int getPage() {
		return page;
	}

	public synchronized final void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}

	public synchronized final int getPlayerCount() {
		return playerCount;
	}

	public synchronized final String getServerMessage() {
		return this.serverMessage;
	}
}
