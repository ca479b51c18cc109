/*
 * Holds the game preferences in memory and mirrors them in the "gamesets" SharedPreferences file.
 * load reads every stored value at once, and onPreferenceChanged re-reads only the display option
 * whose key changed. Each setter or cycle method updates its field first, then commits the same
 * key. The scalar fields start at the same defaults load falls back to, so they stay usable if
 * load is never called or stops part way.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GameSettings {
	
	public boolean sounds = true;
	public int theme = 3;
	public boolean keepScreenOn = true;
	public boolean animations = true;
	public boolean solidBackground = false;
	
	public int numPlayers = 2;
	/**
	 * Fixed at four slots, all filled by the constructor so load and the setters never meet a null
	 * entry. load indexes its four-entry avatar default table by slot number.
	 */
	public Player[] players = new Player[4];
	
	public int gameMode = 1;
	public int gameCategory = 1;
	public int gameSize = 405;
	public boolean retryIfWin = true;
	
	public String title = "";
	public String subtitle = "";
	
	public GameSettings() {
		
		for (int n = 0; n < players.length; n++)
			players[n] = new Player();
	}
	
	public final void load(Context context) {
		
		try {
			SharedPreferences prefs = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
			loadSounds(prefs);
			loadTheme(prefs);
			loadKeepScreenOn(prefs);
			loadAnimations(prefs);
			loadSolidBackground(prefs);
			
			// numplayers, like theme, is stored as a string and parsed here. A non-numeric value
			// throws, and the catch below stops loading, so later fields keep their previous
			// values.
			numPlayers = Integer.parseInt(prefs.getString("numplayers", "2"));
			for (int n = 0; n < players.length; n++) {
				String[] avatars = { "F01", "FH03", "N02", "AV06" };
				// A missing name defaults to the localized player word plus a 1-based number, so
				// slot 0 becomes "<player> 1". Slots 0 and 1 default to level 0, and slots 2 and 3
				// to level 2.
				players[n].name = prefs.getString("name" + n, context.getString(R.string.player) + " " + (n + 1));
				players[n].avatar = prefs.getString("avatar" + n, avatars[n]);
				players[n].iaLevel = prefs.getInt("ialevel" + n, (n <= 1 ? 0 : 2));
			}
			
			gameMode = prefs.getInt("game_mode", 1);
			gameCategory = prefs.getInt("game_category", 1);
			gameSize = prefs.getInt("game_size", 405);
			retryIfWin = prefs.getBoolean("game_rule_retryifwin", true);
			
		} catch (Throwable err) {
			// A failure is only logged. Fields already read keep their new values, and the rest
			// keep what they had.
			Log.d("@@@@ GAME @@@@", " ***** EXC120521114." + err.toString());
		}
	}
	
	private void loadSounds(SharedPreferences prefs) {
		sounds = prefs.getBoolean("sounds", true);
	}
	
	private void loadTheme(SharedPreferences prefs) {
		theme = Integer.parseInt(prefs.getString("theme", "3"));
	}
	
	private void loadKeepScreenOn(SharedPreferences prefs) {
		keepScreenOn = prefs.getBoolean("keepscreenon", true);
	}
	
	private void loadAnimations(SharedPreferences prefs) {
		animations = prefs.getBoolean("animations", true);
	}
	
	private void loadSolidBackground(SharedPreferences prefs) {
		solidBackground = prefs.getBoolean("solidback", false);
	}
	
	/**
	 * Refreshes only the field tied to the changed key. Player and game keys are ignored here and
	 * are picked up only by load. A null key throws inside the try and is only logged.
	 */
	public final void onPreferenceChanged(SharedPreferences prefs, String key) {
		
		try {
			if (key.equals("sounds"))
				loadSounds(prefs);
			if (key.equals("theme"))
				loadTheme(prefs);
			if (key.equals("keepscreenon"))
				loadKeepScreenOn(prefs);
			if (key.equals("animations"))
				loadAnimations(prefs);
			if (key.equals("solidback"))
				loadSolidBackground(prefs);
		} catch (Throwable err) {
			Log.d("@@@@ GAME @@@@", " ***** EXC120521115." + err.toString());
		}
	}
	
	/**
	 * Each save opens the file, writes one key and commits synchronously, so the value is on disk
	 * when the calling setter returns.
	 */
	private synchronized void saveString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	private synchronized void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private synchronized void saveInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * Saved as a string to match how load parses numplayers back.
	 */
	public final synchronized void setNumPlayers(Context context, int numPlayers) {
		this.numPlayers = numPlayers;
		saveString(context, "numplayers", String.valueOf(numPlayers));
	}
	
	/**
	 * playerIndex is not range checked here. Outside 0..3 the array access throws before anything
	 * is saved.
	 */
	public final synchronized void setPlayerName(Context context, String name, int playerIndex) {
		players[playerIndex].name = name;
		saveString(context, "name" + playerIndex, name);
	}
	
	public final synchronized void setPlayerAvatar(Context context, String avatar, int playerIndex) {
		players[playerIndex].avatar = avatar;
		saveString(context, "avatar" + playerIndex, avatar);
	}
	
	private synchronized void setPlayerIaLevel(Context context, int level, int playerIndex) {
		players[playerIndex].iaLevel = level;
		saveInt(context, "ialevel" + playerIndex, level);
	}
	
	/**
	 * Steps through themes 1 to 6 and wraps, so 6 becomes 1. The value is saved as a string
	 * because loadTheme parses it.
	 */
	public final synchronized void cycleTheme(Context context) {
		theme++;
		if (theme > 6)
			theme = 1;
		saveString(context, "theme", "" + theme);
	}
	
	public final synchronized void setGameMode(Context context, int gameMode) {
		this.gameMode = gameMode;
		saveInt(context, "game_mode", gameMode);
	}
	
	public final synchronized void setGameCategory(Context context, int category) {
		gameCategory = category;
		saveInt(context, "game_category", category);
	}
	
	public final synchronized void setGameSize(Context context, int size) {
		gameSize = size;
		saveInt(context, "game_size", size);
	}
	
	public final synchronized void setRetryIfWin(Context context, boolean value) {
		retryIfWin = value;
		saveBoolean(context, "game_rule_retryifwin", value);
	}
	
	/**
	 * Indexes outside 0..3 are ignored. The level steps through 0 to 4 and wraps, so 4 becomes 0.
	 */
	public final synchronized void cycleIaLevel(Context context, int playerIndex) {
		if (playerIndex >= 0 && playerIndex <= 3) {
			int level = players[playerIndex].iaLevel + 1;
			if (level >= 5)
				level = 0;
			setPlayerIaLevel(context, level, playerIndex);
		}
	}
	
	/**
	 * Per-slot name, avatar code and level, which stay empty or 0 until load or a setter fills
	 * them.
	 */
	public final class Player {
		
		public String name = "";
		public String avatar = "";
		public int iaLevel = 0;
		
		public Player() {
		}
	}
}
