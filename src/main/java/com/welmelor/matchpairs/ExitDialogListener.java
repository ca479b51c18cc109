/*
 * Finishes the activity held by the game controller when the dialog's positive button is pressed.
 * Every other button is ignored here.
 */
package com.welmelor.matchpairs;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final MatchPairsGameController activity;
	
	ExitDialogListener(MatchPairsGameController activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.activity.finish();
			break;
		}
	}
}
