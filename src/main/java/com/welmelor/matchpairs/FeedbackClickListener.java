/*
 * Shares the app through AppUtils.shareApp with an empty text when the preference is clicked,
 * using the stored settings activity.
 */
package com.welmelor.matchpairs;

import android.preference.Preference;

import com.drasator.dialogs.AppUtils;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	
	//constructor
	FeedbackClickListener(SettingsActivity owner){
		this.activity = owner;
	}

	//event
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		AppUtils.shareApp(this.activity, "");
	    // Returning true marks the click as handled.
	    return true;
	}
}
