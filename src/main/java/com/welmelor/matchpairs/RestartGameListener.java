/*
 * On the positive button, replays the game owned by the activity's game view. Other buttons do
 * nothing here.
 */
package com.welmelor.matchpairs;

import android.content.DialogInterface;

final class RestartGameListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;
	
	RestartGameListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.gameView.game.replay();
			break;
		}
	}
}
