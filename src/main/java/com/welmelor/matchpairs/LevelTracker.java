/*
 * Derives a player level from the count of finished games kept in "gamesets". load reads the count
 * and checks it against a stored checksum. recalculate then turns the count into a level on a
 * square-root curve, along with the fractional progress now and after one more finished game.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.drasator.dialogs.AppUtils;
import com.common.util.StringUtils;

public final class LevelTracker {
	
	Context context;
	
	int		finishedCount;
	double	level;
	int		levelWhole;
	float	levelProgress;
	float	nextLevelProgress;
	
	public LevelTracker(Context context) {
		this.context = context;
		reset();
	}
	
	private void reset() {
		finishedCount = 0;
		level = 0;
		levelWhole = 0;
		levelProgress = 0.0f;
		nextLevelProgress = 0.0f;
	}
	
	final void recalculate() {
		
		// Example: 4 finished games give level 1 + 2 = 3.0, so levelWhole is 3 and levelProgress
		// is 0. The next count, 5, gives 1 + 2.236, so nextLevelProgress is about 23.6.
		level = 1.0 + Math.pow(finishedCount, 0.5);
		levelWhole = (int)Math.floor(level);
		levelProgress = (float)((level - levelWhole) * 100.0);
		
		int nextCount = finishedCount + 1;
		double nextLevel = 1.0 + Math.pow(nextCount, 0.5);
		int nextlevelWhole = (int)Math.floor(nextLevel);
		nextLevelProgress = (float)((nextLevel - nextlevelWhole) * 100.0);
	}
	
	public final void load() {
		
		reset();
		SharedPreferences prefs = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
		finishedCount = prefs.getInt("adv_gam_fin", 0);
		if (finishedCount > 0) {
			int expected = StringUtils.checksum("CHK." + finishedCount);
			int stored = prefs.getInt("adv_gam_chk", 0);
			// A mismatch resets the count to 1 and shows a toast. The context must then be an
			// Activity, or the cast throws.
			if (expected != stored) {
				finishedCount = 1;
				AppUtils.showToast((Activity)context, "Checksum error");
			}
		}
		recalculate();
	}
}
