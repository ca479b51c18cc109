/*
 * Any button on this dialog opens the change log dialog for the held activity, built with
 * getDialog(true) and shown at once.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.DialogInterface;

import com.drasator.dialogs.ChangeLog;

final class HelpDialogListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	
	HelpDialogListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		new ChangeLog(activity).getDialog(true).show();
	}
}
