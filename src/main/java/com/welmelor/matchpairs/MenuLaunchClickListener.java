/*
 * Shows MenuActivity's privacy notice over the settings activity on a preference click and reports
 * the click as handled.
 */
package com.welmelor.matchpairs;

import android.preference.Preference;

final class MenuLaunchClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	
	//constructor
	MenuLaunchClickListener(SettingsActivity owner){
		this.activity = owner;
	}

	//event
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		MenuActivity.showPrivacyNotice(this.activity, true);
	    return true;
	}
}
