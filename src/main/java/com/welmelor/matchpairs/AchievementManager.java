/*
 * Reads and bumps per-name counters stored in SharedPreferences under keys prefixed "achi_", and
 * turns a counter into a display record holding a localized title and description, an unlocked
 * flag and a percentage label. incrementStat writes into the "gamestats" preferences file.
 * loadAchievement reads from whatever SharedPreferences the caller passes, uses a fixed target of
 * 1 and hands off to buildResult. buildResult resolves string resources through the Context given
 * to the constructor.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AchievementManager {

	Context context = null;

	public final class AchievementResult {
		String title = "";
		String description = "";
		boolean unlocked = false;
		String progressText = "";

		public AchievementResult(String title, String description, boolean unlocked, String progressText) {
			this.title = title;
			this.description = description;
			this.unlocked = unlocked;
			this.progressText = progressText;
		}
	}

	AchievementManager(Context context) {
		this.context = context;
	}

	final AchievementResult loadAchievement(int titleId, int descriptionId, SharedPreferences prefs, String name) {
		String key = "achi_" + name;
		int value = prefs.getInt(key, 0);
		// The target is fixed at 1, so any counter of 1 or more unlocks and yields "(100%)", and a
		// counter of 0 yields an empty label.
		int target = 1;
		return buildResult(titleId, descriptionId, value, target);
	}

	final AchievementResult buildResult(int titleId, int descriptionId, int value, int target) {
		String title = context.getString(titleId);
		String description = context.getString(descriptionId);
		boolean unlocked = (value >= target);
		String progressText = "";

		// Worked example: value 3 against target 4 gives 100*3/4 = 75 and "(75%)", while value 5
		// is capped at 100. A zero percent, including truncation such as 1 of 200, leaves the
		// label empty.
		if (value == 0 && target == 1) {
			progressText = "";
		} else {
			int percent = 0;
			if (value == 0 || target == 0) {
				percent = 0;
			} else if (value >= target) {
				percent = 100;
			} else {
				percent = 100 * value / target;
			}
			if (percent == 0) {
				progressText = "";
			} else {
				progressText = "(" + percent + "%)";
			}
		}
		return new AchievementResult(title, description, unlocked, progressText);
	}

	public static void incrementStat(Context context, String name) {
		String key = "achi_" + name;
		SharedPreferences prefs = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
		if (prefs == null) {
			return;
		}
		int current = prefs.getInt(key, 0);
		int newValue = current + 1;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		if (prefsEditor == null) {
			return;
		}
		prefsEditor.putInt(key, newValue);
		prefsEditor.commit(); // Using commit() to trigger save operation immediately
	}
		
}
