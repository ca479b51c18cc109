package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.EditText;

import com.drasator.dialogs.AppUtils;
import com.common.util.StringUtils;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;

import java.util.regex.Pattern;

/**
 * Click handler for both buttons of the password change dialog.
 */
final class PasswordEditClickListener implements android.view.View.OnClickListener {
	final UserDialogs.PasswordEditDialog dialog;
	final OnlineMainActivity activity;
	final AppGlobal global;

	/**
	 * Handles the events that generated when the user used the PASSWORD EDIT dialog.
	 *
	 * @param dialog   the dialog.
	 * @param activity the activity.
	 * @param global the application global class.
	 */
	PasswordEditClickListener(UserDialogs.PasswordEditDialog dialog, OnlineMainActivity activity, AppGlobal global) {
		super();
		this.dialog = dialog;
		this.activity = activity;
		this.global = global;
	}

	@Override
	public void onClick(View v) {
		CharSequence text;
		EditText field;
		UserDialogs.PasswordEditDialog dialog = this.dialog;
		boolean chkok = true;

		//check passwords
		for(int n = 0; n < 3; n++) {
			field = null;
			if (n == 0) field = dialog.oldPassword;
			else if (n == 1) field = dialog.newPassword;
			else if (n == 2) field = dialog.confirmPassword;

			text = field.getText();
			if (!(text != null && text.length() >= 4 && text.length() <= 16 && Pattern.matches("^[a-zA-Z0-9]{4,16}$", text))) {
				field.setError(dialog.activity.getResources().getString(R.string.dialog_err_chkpassword));
				chkok = false;
			}
		}

		if (!chkok)
			return;

		//check if the new password and its confirmation match.
		String password = dialog.oldPassword.getText().toString();
		String passwordNew = dialog.newPassword.getText().toString();
		// The match check runs only after all three fields pass, so a mismatch shows a toast
		// rather than field errors.
		if (!passwordNew.equals(dialog.confirmPassword.getText().toString())) {
			AppUtils.showToastResource(this.activity, R.string.dialog_userpassedit_notmatch);
			return;
		}

		//change the password in the backend.
		int userId = this.global.onlinePlayer.getStats().userId;
		// Both passwords are turned into tokens before leaving the UI thread.
		UserDialogs.PasswordChangeTask task = new UserDialogs.PasswordChangeTask(dialog, userId, StringUtils.makeToken(password), StringUtils.makeToken(passwordNew));
		task.show(this.activity, this.activity.getResources().getString(R.string.dialog_userpassedit_message));
	}

}
