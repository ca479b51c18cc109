/*
 * Opens the help dialog over the settings activity it was given when the preference is clicked.
 */
package com.welmelor.matchpairs;

import android.preference.Preference;

final class AppShareClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	
	//constructor
	AppShareClickListener(SettingsActivity owner){
		this.activity = owner;
	}

	//event
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		AppGlobal.showHelpDialog(this.activity);
	    // Returning true reports the click as handled.
	    return true;
	}
}
