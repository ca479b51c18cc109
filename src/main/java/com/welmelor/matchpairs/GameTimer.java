/*
 * Tracks a play session's elapsed time, move count and state, and turns the time into either a
 * display string or a checksummed save string. Time accumulates in segments: elapsedMillis holds
 * the closed segments, and segmentStartMillis marks when the open segment began. The live total is
 * the sum of the two only while state is 1. The state codes used are 0 reset, 1 running, 3 paused,
 * 10 stopped and 11 completed. The mutating methods are synchronized, but getElapsedMillis and
 * formatTime are not, and formatTime keeps its own cache of the last text it built.
 */
package com.welmelor.matchpairs;

import android.util.Log;

import com.common.util.StringUtils;

public final class GameTimer {

	private MatchPairsGameController game = null;
	public int hintsUsed = 0;
	public int matchCount = 0;
	private long elapsedMillis = 0;
	private long segmentStartMillis = 0;
	int moveCount = 0;
	public int state = 0;
	private final int version = 1;
	private String cachedText = "";
	private int cachedSecond = -1;

	GameTimer(MatchPairsGameController game) {
		this.game = game;
		resetState();
	}

	/**
	 * Adds the open segment only while running, clamps the total at 0 and casts it to int. A total
	 * beyond roughly 24.8 days would overflow the int.
	 */
	public final int getElapsedMillis() {
		long elapsed = elapsedMillis;
		if (state == 1) {
			elapsed = (elapsed + (System.currentTimeMillis() - segmentStartMillis));
		}
		if (elapsed < 0) {
			elapsed = 0; // force positive value
		}
		return (int)elapsed;
	}

	// reset
	private synchronized void resetState() {
		state = 0;
		elapsedMillis = 0;
		segmentStartMillis = 0;
		moveCount = 0;
	}

	public final synchronized void start() {
		state = 1; // running;
		// resetState puts state back to 0, so it is resumeTimer that leaves the timer running from
		// a fresh zero.
		resetState();
		resumeTimer();
	}

	public final synchronized void addMove() {
		++moveCount;
	}

	public final synchronized void finish() {
		// pauseTimer banks time only when the timer is running, so finishing or abandoning a
		// paused game adds nothing.
		pauseTimer();
		state = 11; // completed
	}

	public final synchronized void abandon() {
		pauseTimer();
		state = 10; // stopped
	}

	private synchronized void accumulateTime() {
		long currentTimeMillis = System.currentTimeMillis();
		elapsedMillis = (elapsedMillis + (currentTimeMillis - segmentStartMillis));
		segmentStartMillis = currentTimeMillis;
	}

	public final synchronized void pauseTimer() {
		if (state == 1) { // running
			// Closes the open segment into elapsedMillis. Because this happens only in state 1, a
			// second pause cannot count the same time twice.
			elapsedMillis = (elapsedMillis + (System.currentTimeMillis() - segmentStartMillis));
			segmentStartMillis = System.currentTimeMillis();
			state = 3; // paused
		}
	}

	public final synchronized void resumeTimer() {
		// Starts a new segment from now whatever the state. If the timer was already running, the
		// time since the last segment start is not added.
		state = 1; // running
		segmentStartMillis = System.currentTimeMillis();
	}

	// format time
	public final String formatTime(boolean forceElapsedTime) {
		int timeMillis = getElapsedMillis();

		// count down from the level's time limit to "00:00:00"
		if (game.gameBoard.layout.parameters.isTripleLayout() && !forceElapsedTime) {
			// with timer
			int timerSeconds = game.gameBoard.layout.parameters.seed;
			// For example, a seed of 90 with 30 500 ms elapsed gives 59 500 ms left.
			timeMillis = timerSeconds * 1000 - timeMillis; // timer
			if (timeMillis < 0) {
				timeMillis = 0; // stop at zero
			}
			if (timeMillis == 0) {
				return "00:00:00";
			}
		}

		// Below 10 s the string shows hundredths, and the cache key is the count of hundredths.
		// Otherwise the key is whole seconds, so the string is rebuilt at most once per key. For
		// example, 9 870 ms formats as "00:09.87".
		boolean displayMillis = (timeMillis < 10000);
		int displaySecondsCheck = displayMillis ? (timeMillis / 10) : (timeMillis / 1000);
		if (cachedSecond == displaySecondsCheck) {
			return cachedText;
		}

		int millis = displayMillis ? ((timeMillis / 10) % 100) : 0;
		int seconds = timeMillis / 1000;
		int minutes = seconds / 60;
		seconds %= 60;
		int hours = 0;
		// Hours are split out only once minutes exceed 60. For example, 3 725 000 ms is 62 minutes
		// and 5 seconds, shown as "1:02:05".
		if (minutes > 60) {
			hours = minutes / 60;
			minutes -= hours * 60;
		}

		if (hours > 0) {
			if (displayMillis) {
				cachedText = String.format("%d:%02d:%02d.%02d", hours, minutes, seconds, millis);
			} else {
				cachedText = String.format("%d:%02d:%02d", hours, minutes, seconds);
			}
		} else {
			if (displayMillis) {
				cachedText = String.format("%02d:%02d.%02d", minutes, seconds, millis);
			} else {
				cachedText = String.format("%02d:%02d", minutes, seconds);
			}
		}
		cachedSecond = displaySecondsCheck;

		return cachedText;
	}

	// serialization
	public final synchronized String serialize() {
		// A running timer banks its open segment first so the saved total is current, and the new
		// segment keeps running from now.
		if (state == 1) { // Running
			accumulateTime();
		}
		// The saved form is version|elapsed|state|moves| with a checksum added by StringUtils.
		String buffer = "" + version + "|" + elapsedMillis + "|" + state + "|" + moveCount + "|";
		return StringUtils.withChecksum(buffer);
	}

	// deserialization
	public final synchronized int load(String input) {
		// Return codes are 0 when loaded, -1 for empty input, -3 when checksum removal yields
		// null, -2 for too few fields or another version, and -4 for any exception.
		cachedSecond = -1; // invalidate formatTime() cache
		if (StringUtils.isEmpty(input)) {
			return -1;
		}
		// The open segment restarts at load time, so time that passed before loading is not
		// counted.
		segmentStartMillis = System.currentTimeMillis(); // restore
		try {
			input = StringUtils.stripChecksum(input);
			if (input == null) {
				return -3;
			}
			String[] tokens = input.split("\\|"); // "\\" = Regex escape character
			if (tokens.length < 3) {
				return -2;
			}
			int versionNum = Integer.parseInt(tokens[0]);
			if (versionNum != version) {
				return -2;
			}
			elapsedMillis = Long.parseLong(tokens[1]);
			state = Integer.parseInt(tokens[2]);
			moveCount = Integer.parseInt(tokens[3]);
			// A completed game comes back as stopped and a paused one as running, so a restored
			// paused game resumes counting from load time.
			if (state == 11) {
				state = 10; // a finished game is loaded as stopped
			}
			if (state == 3) {
				state = 1;
			}
		} catch (Throwable ex) {
			Log.d("@@@@ MatchPairs", "Load err :" + ex.toString() + " | " + ex.getLocalizedMessage());
			return -4;
		}
		return 0;
	}
}
