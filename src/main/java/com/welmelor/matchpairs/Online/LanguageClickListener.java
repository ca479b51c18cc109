/*
 * Handles taps in the language picker: the tapped button's position selects a language code, which
 * is saved before the activity's user info is refreshed and the dialog is closed. A tap on any
 * view that is not one of the buttons, such as the back button, just closes the dialog.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.Online.ProfileDialogs.ProfileDialog;

final class LanguageClickListener implements View.OnClickListener {
	// constructor
    LanguageClickListener(Button[] buttons, AppGlobal appGlobal, OnlineMainActivity activity, CharSequence[] langLangs, Dialog dialog) {
		super();
		this.buttons = buttons;
		this.appGlobal = appGlobal;
		this.activity = activity;
		this.langLangs = langLangs;
		this.profileDialog = null;
		this.dialog = dialog;
	}

    @Override
	public final void onClick(View v) {
		// Entry i of langLangs is the code for buttons[i], so a tap on buttons[2] saves
		// langLangs[2].
		for (int i=0; i<buttons.length; i++) {
			if (v.getId() == buttons[i].getId()) {
				appGlobal.saveLanguage(activity, langLangs[i].toString());
				activity.refreshUserInfo();
				if (profileDialog != null) {
					profileDialog.refreshProfile();
				}
				break;
			}
		}
		// This runs whether or not a button matched, so every tap on a view using this listener
		// ends with the dialog closed.
		dialog.dismiss();
	}


	final Button[] buttons;
	final AppGlobal appGlobal;
	final OnlineMainActivity activity;
	final CharSequence[] langLangs;
	final ProfileDialog profileDialog;
	final Dialog dialog;
}
