/*
 * Closes the avatar list screen on click without setting a result, so the caller receives no
 * avatar choice.
 */
package com.welmelor.matchpairs;

import android.view.View;

final class AvatarCancelListener implements View.OnClickListener {
	
	final AvatarsListActivity activity;
	
	AvatarCancelListener(AvatarsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.finish();
	}
}
