package com.welmelor.matchpairs;

import android.preference.Preference;

import com.drasator.dialogs.AppUtils;

/**
 * Opens the app's store page. Returning true marks the click as handled.
 */
final class RateAppClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * Passed to the store call on every click.
	 */
	final SettingsActivity activity;

	RateAppClickListener(SettingsActivity owner) {
		this.activity = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		AppUtils.openStorePage(this.activity);
		// True keeps the preference from handling the click itself.
		return true;
	}
}
