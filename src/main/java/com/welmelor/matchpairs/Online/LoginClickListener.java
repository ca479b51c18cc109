/*
 * Routes the login dialog's buttons. The login button validates the username and password and
 * starts a background LoginTask. The forgot-password button validates the username field and
 * starts a SendPasswordTask. Any other button closes the dialog. Both tasks are marked
 * non-cancelable and show the same progress message while they run.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.Online.LoginDialogs.LoginDialog;
import com.welmelor.matchpairs.Online.LoginDialogs.LoginTask;
import com.welmelor.matchpairs.Online.LoginDialogs.SendPasswordTask;
import com.common.util.StringUtils;

final class LoginClickListener implements View.OnClickListener {
	// constructor
    LoginClickListener(LoginDialog dialog, OnlineMainActivity activity) {
		super();
		this.dialog = dialog;
		this.activity = activity;
	}

    @Override
	public final void onClick(View v) {
		if (v.getId() == R.id.But1Id) {
			// login
			if (dialog.validateUserCredentials()) {
				activity.getApplicationContext();
                String user = dialog.usernameField.getText().toString();
                // The password text goes through StringUtils.makeToken, and LoginTask receives
                // only the result.
                String pass = StringUtils.makeToken(dialog.passwordField.getText().toString());

                LoginTask task = new LoginTask(dialog, user, pass);
                // The task must be marked non-cancelable before show() starts it.
                task.nonCancelable = true;
				task.show(activity, activity.getResources().getString(R.string.dialog_server_login));
			}
		} else if (v.getId() == R.id.But3Id) {
			// forgot password
			if (dialog.validateEmail()) {
				activity.getApplicationContext();
                // The forgot-password path reuses the username field, which validateEmail checks
                // with a looser character set and a 64-character limit.
                String user = dialog.usernameField.getText().toString();

                SendPasswordTask task = new SendPasswordTask(dialog, user);
                task.nonCancelable = true;
				task.show(activity, activity.getResources().getString(R.string.dialog_server_login));
			}
		} else {
			// This is reached by But2Id and by any other view given this listener.
			dialog.dismiss();
		}
	}


	final LoginDialog dialog;
	final OnlineMainActivity activity;
}
