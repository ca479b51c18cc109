/*
 * Keeps running totals of finished games in the "gamestats" file and updates related records when
 * a game ends. recordGame first saves a best time for level-mode games and, when hints are
 * enabled, bumps the checksummed level counter. It then reloads the totals, adds this game,
 * updates the daily-game and achievement counters, and commits. Started and finished counts are
 * stored as plain ints, while the other totals go through writeStat and readStat as prefixed,
 * checksummed strings.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.util.StringUtils;

public final class StatsRecorder {
	
	/**
	 * In-memory copies of the stored totals. They are valid only after loadStats, which recordGame
	 * calls before changing them.
	 */
	int startedCount = 0;
	int finishedCount = 0;
	int pairsFound    = 0;
	int totalTimeSecs = 0;
	int totalMoves    = 0;
	int solvedCotd    = 0;
	
	private static final String KEY_STARTED_COUNT   = "GT_started";
	private static final String KEY_FINISHED_COUNT  = "GT_finished";
	private static final String KEY_PAIRS_FOUND     = "GT_pairs_found";
	private static final String KEY_TOTAL_TIME_SECS = "GT_total_time_secs";
	private static final String KEY_TOTAL_MOVES     = "GT_total_moves_done";
	private static final String KEY_SOLVED_COTD     = "GT_solved_cotd";
	
	private static final String KEY_LAST_COTD_SOLVED = "cotd_last_solved";
	
	public StatsRecorder() {
	}
	
	/**
	 * Reads a counter stored under "G_<key>_C" in "gamestats", giving 0 when it is absent.
	 */
	public static int getCounter(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
		return prefs.getInt("G_" + key + "_C", 0);
	}
	
	public synchronized void recordGame(Context context, MemoryBoard board, int timeSecs, int movesDone) {
		
		int countOfZeroPlayers = 0;
		if (board.parameters.isLevelMode()) {
			int level_num = board.parameters.getLevelNumber();
			int time_bucket_num = board.parameters.getSuffixNumber();
			// Only levels 1..12 and time buckets 1..15 are recorded. They map to slot indexes
			// 0..11 and value indexes 0..14.
			if (level_num > 0 && level_num <= 12) {
				if (time_bucket_num > 0 && time_bucket_num <= 15) {
					ChallengeManager challenge_manager = new ChallengeManager(context);
					challenge_manager.loadChallenge(level_num);
					// A stored 0 means no time has been saved yet, so the first finish always
					// wins. After that, only a strictly shorter time replaces it: a stored 40 is
					// replaced by 35 but not by 40.
					if (challenge_manager.slots[level_num - 1].pairValues[time_bucket_num - 1] == 0 || timeSecs < challenge_manager.slots[level_num - 1].pairValues[time_bucket_num - 1]) {
						challenge_manager.slots[level_num - 1].pairValues[time_bucket_num - 1] = timeSecs;
						challenge_manager.saveChallenge(level_num);
					}
				}
			}
		}
		
		// The count and its checksum are written together, so the next LevelTracker.load accepts
		// the new count. load may itself reset the count to 1 on a checksum mismatch before the
		// increment.
		if (board.parameters.hintsEnabled) {
			LevelTracker level_tracker = new LevelTracker(context);
			level_tracker.load();
			level_tracker.finishedCount++;
			level_tracker.recalculate();
			SharedPreferences.Editor tracker_editor = level_tracker.context.getSharedPreferences("gamesets", Context.MODE_PRIVATE).edit();
			tracker_editor.putInt("adv_gam_fin", level_tracker.finishedCount);
			tracker_editor.putInt("adv_gam_chk", StringUtils.checksum("CHK." + level_tracker.finishedCount));
			tracker_editor.commit();
		}
		
		// Reloads the stored totals before adding this game, so the sums build on what is on disk
		// rather than on older in-memory values.
		loadStats(context);
		
		finishedCount++;
		int layout = board.parameters.layout;
		pairsFound += board.countMatched();
		totalTimeSecs += timeSecs;
		totalMoves += movesDone;
		
		if (board.parameters.isDailyMode()) {
			String last_cotd_solved = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE).getString(KEY_LAST_COTD_SOLVED, "");
			// Counts each daily game once. Only when the mode string differs from the last solved
			// one does solvedCotd grow and the new mode get saved as the last solved.
			if (last_cotd_solved == null || !last_cotd_solved.equals(board.parameters.mode)) {
				solvedCotd++;
				String current_cotd_id = board.parameters.mode;
				SharedPreferences.Editor cotd_editor = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE).edit();
				cotd_editor.putString(KEY_LAST_COTD_SOLVED, current_cotd_id);
				cotd_editor.commit();
			}
		}
		
		if (board.parameters.boardWidth >= 8 || board.parameters.boardHeight >= 8) {
			AchievementManager.incrementStat(context, "megamem");
		}
		
		// Counts players at level 0 among the first playerCount slots. Two or more such players in
		// one game count toward "twoplayers".
		if (board.parameters.playerCount >= 2) {
			if (board.parameters.playerCount > 0 && board.parameters.player1Level == 0)
				countOfZeroPlayers++;
			if (board.parameters.playerCount >= 2 && board.parameters.player2Level == 0)
				countOfZeroPlayers++;
			if (board.parameters.playerCount >= 3 && board.parameters.player3Level == 0)
				countOfZeroPlayers++;
			if (board.parameters.playerCount >= 4 && board.parameters.player4Level == 0)
				countOfZeroPlayers++;
			if (countOfZeroPlayers >= 2)
				AchievementManager.incrementStat(context, "twoplayers");
		}
		
		if (timeSecs < 15)
			AchievementManager.incrementStat(context, "quick15");
		
		SharedPreferences prefs = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// startedCount is written back exactly as loaded, because this method never changes it.
		editor.putInt(KEY_STARTED_COUNT, startedCount);
		editor.putInt(KEY_FINISHED_COUNT, finishedCount);
		writeStat(editor, KEY_PAIRS_FOUND, pairsFound);
		writeStat(editor, KEY_TOTAL_TIME_SECS, totalTimeSecs);
		writeStat(editor, KEY_TOTAL_MOVES, totalMoves);
		writeStat(editor, KEY_SOLVED_COTD, solvedCotd);
		editor.commit();
	}
	
	final void loadStats(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
		startedCount = prefs.getInt(KEY_STARTED_COUNT, 0);
		finishedCount = prefs.getInt(KEY_FINISHED_COUNT, 0);
		pairsFound = readStat(prefs, KEY_PAIRS_FOUND);
		totalTimeSecs = readStat(prefs, KEY_TOTAL_TIME_SECS);
		totalMoves = readStat(prefs, KEY_TOTAL_MOVES);
		solvedCotd = readStat(prefs, KEY_SOLVED_COTD);
	}
	
	/**
	 * Any missing, short or unreadable value gives 0, including a failed checksum strip or a parse
	 * error, since every exception is swallowed.
	 */
	private static int readStat(SharedPreferences prefs, String key) {
		
		// il valore è nel formato 13123
		// i primi due caratteri servono per la corruzione dati (senza significato)
		// dal terzo carattere in poi e' il numero secco
		int result = 0;
		try {
			String value = prefs.getString(key, "");
			if (value != null && value.length() != 0) {
				value = StringUtils.stripChecksum(value);
				if (value != null && value.length() != 0) {
					// Example: a stored "1342" (after the checksum is stripped) loses its first
					// two characters and parses to 42.
					if (value.length() >= 3) {
						value = value.substring(2);
						result = Integer.parseInt(value);
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Prefixes "13" before adding the checksum, so the value 42 is stored as withChecksum("1342"),
	 * which readStat reverses.
	 */
	private static void writeStat(SharedPreferences.Editor editor, String key, int value) {
		editor.putString(key, StringUtils.withChecksum("13" + value));
	}
}
