/*
 * Opens the avatar list for a result with request code 1. The current avatar path is passed under
 * "avatar" only when one is already set.
 */
package com.welmelor.matchpairs;

import android.content.Intent;
import android.view.View;

final class AvatarPickListener implements View.OnClickListener {
	
	final UserEditActivity activity;
	
	AvatarPickListener(UserEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity.context, AvatarsListActivity.class);
		if (activity.avatarPath != null)
			intent.putExtra("avatar", activity.avatarPath);
		activity.startActivityForResult(intent, 1);
	}
}
