/*
 * Closes the user edit screen without setting a result, so no name or avatar goes back to the
 * caller.
 */
package com.welmelor.matchpairs;

import android.view.View;

final class UserEditCancelListener implements View.OnClickListener {
	
	final UserEditActivity activity;
	
	UserEditCancelListener(UserEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.finish();
	}
}
