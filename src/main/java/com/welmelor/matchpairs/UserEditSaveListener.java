package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The save button returns the edited name and avatar path to the caller, but only once
 * isUsernameValid accepts the name.
 */
final class UserEditSaveListener implements View.OnClickListener {
	
	final UserEditActivity activity;
	
	UserEditSaveListener(UserEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		if (UserEditActivity.isUsernameValid(activity)) {
			
			Intent intent = new Intent();
			intent.putExtra("name", activity.nameField.getText().toString());
			intent.putExtra("avatar", activity.avatarPath);
			
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
