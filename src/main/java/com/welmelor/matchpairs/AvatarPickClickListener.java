/*
 * Opens the avatar list screen when the preference is clicked, passing the first player's current
 * avatar as the "avatar" extra.
 */
package com.welmelor.matchpairs;

import android.content.Intent;
import android.preference.Preference;

final class AvatarPickClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	final GameSettings target;

	//constructor
	AvatarPickClickListener(SettingsActivity owner, GameSettings settings){
		this.activity = owner;
		this.target = settings;
	}

	//event
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.context, AvatarsListActivity.class);
		String avatar = this.target.players[0].avatar;
		// A null avatar leaves the extra out instead of sending a null value.
		if(avatar != null){
			intent.putExtra("avatar", avatar);
		}
		// Request code 1 identifies this launch when the result returns to the settings activity.
		activity.startActivityForResult(intent, 1);
		return true;
	}
}
