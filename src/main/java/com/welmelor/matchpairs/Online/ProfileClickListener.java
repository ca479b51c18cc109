/*
 * Handles the profile dialog's buttons. Edit opens the user edit dialog. Login builds a login
 * dialog, wires it to a LoginClickListener and shows it. The blocks button starts the blocks list
 * activity, and back closes the profile dialog. Taps from other view ids do nothing.
 */
package com.welmelor.matchpairs.Online;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;
import com.welmelor.matchpairs.Online.ProfileDialogs.ProfileDialog;

final class ProfileClickListener implements View.OnClickListener {
	// constructor
    ProfileClickListener(ProfileDialog dialog, OnlineMainActivity activity) {
		super();
		this.dialog = dialog;
		this.activity = activity;
	}

    @Override
	public final void onClick(View v) {
		if (v.getId() == R.id.dialogbut1) {
			// edit
			UserDialogs.showUserEditDialog(dialog, dialog.activity);		
		} else if (v.getId() == R.id.dialogbut2) {
			// login
			dialog.activity.getApplicationContext();
			// The profile dialog is passed in so that a successful LoginTask can refresh this
			// dialog's header.
			LoginDialogs.LoginDialog loginDialog = new LoginDialogs.LoginDialog(dialog);
			
			loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The layout must be set before the findViewById calls below, since those look up
			// views in this content.
			loginDialog.setContentView(R.layout.dialog_userlogin);
	        ViewStyler.applyTypeface(dialog.activity, (ViewGroup)loginDialog.findViewById(R.id.LinearLayoutId));

	        // The fields are assigned before show(), because validateUserCredentials and
	        // validateEmail read them.
	        loginDialog.usernameField = (EditText)loginDialog.findViewById(R.id.username);
	        loginDialog.passwordField = (EditText)loginDialog.findViewById(R.id.password);

	        // One listener serves login, cancel and forgot-password, telling them apart by view
	        // id.
	        LoginClickListener listener = new LoginClickListener(loginDialog, dialog.activity);
	        ((Button)loginDialog.findViewById(R.id.But1Id)).setOnClickListener(listener);
	        ((Button)loginDialog.findViewById(R.id.But2Id)).setOnClickListener(listener);
			((Button)loginDialog.findViewById(R.id.But3Id)).setOnClickListener(listener);

			loginDialog.show();
		} else if (v.getId() == R.id.dialogbut4) {
			// blocks list
			Intent launch = new Intent(activity, OnlineBlocksListActivity.class);
			activity.startActivity(launch);
		} else if (v.getId() == R.id.dialogbutBack) {
			// back
			dialog.dismiss();
		}
	}


    final ProfileDialog dialog;
	final OnlineMainActivity activity;
}
