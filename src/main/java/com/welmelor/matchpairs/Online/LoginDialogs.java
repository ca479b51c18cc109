/*
 * Holds the login dialog and the two background tasks it starts. LoginTask sends the entered name
 * and token to the login call. On success it hands the filled session to the activity, refreshes
 * the profile dialog that opened the login, and closes the login dialog. SendPasswordTask calls
 * OnlineApi.changeEmail with only the name and shows the password-sent message on success. On any
 * nonzero result, both tasks show an error toast and leave the dialog open so the fields can be
 * corrected.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.widget.EditText;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.a.a.net.ApiClient;
import com.a.a.net.SessionList.Session;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;
import com.welmelor.matchpairs.Online.ProfileDialogs.ProfileDialog;

import java.util.regex.Pattern;

public final class LoginDialogs {

    // LOGIN TASK HELPER
    static final class LoginTask extends BackgroundTaskDialog {
        final LoginDialog dialog;
        final String username;
        final String password;

        LoginTask(LoginDialog dialog, String username, String password) {
            super();
            this.dialog = dialog;
            this.username = username;
            this.password = password;
        }

        @Override
        public final void onPreExecute() {
            // Styles the progress dialog before the background work starts.
            ViewStyler.styleDialog(dialog.getContext(), progressDialog);
        }

        @Override
        public final int runInBackground() {
            // The login call receives the session object along with the credentials, and onResult
            // then passes it to the activity. The int it returns is the status code that onResult
            // checks.
            return OnlineApi.login(ApiClient.memberPath, username, password, "MEM", AppUtils.getVersionCode(dialog.getContext()), session);
        }

        @Override
        public final void onResult(int result) {
            // Zero is the only success value; every other code is turned into a message through
            // ErrorText.
            if (result == 0) {
                // The activity gets the result before the profile header is redrawn and the login
                // dialog is closed.
                dialog.activity.onLoginResult(result, true, session);
                dialog.profileDialog.refreshProfile();
                dialog.dismiss();
            } else {
                AppUtils.showToast(dialog.activity, ErrorText.getErrorMessage(dialog.activity, result));
            }
        }

        /**
         * Each task creates its own session object, so a new login never reuses one from an
         * earlier attempt.
         */
        Session session = new Session();
    }


    // SEND PASSWORD TASK HELPER
    static final class SendPasswordTask extends BackgroundTaskDialog {
        final LoginDialog dialog;
        final String username;

        SendPasswordTask(LoginDialog dialog, String username) {
            super();
            this.dialog = dialog;
            this.username = username;
        }

        @Override
        public final void onPreExecute() {
            ViewStyler.styleDialog(dialog.getContext(), progressDialog);
        }

        @Override
        public final int runInBackground() {
            // Only the username field's text is sent; no password is involved.
            return OnlineApi.changeEmail(ApiClient.memberPath, username, "MEM", AppUtils.getVersionCode(dialog.getContext()));
        }

        @Override
        public final void onResult(int result) {
            // On success the dialog closes; on failure it stays open with the entered text intact.
            if (result == 0) {
                AppUtils.showToastResource(dialog.activity, R.string.dialog_loginpassword_sent);
                dialog.dismiss();
            } else {
                AppUtils.showToast(dialog.activity, ErrorText.getErrorMessage(dialog.activity, result));
            }
        }
    }


	// LOGIN DIALOG HELPER
    static final class LoginDialog extends Dialog {
        /**
         * Checks both fields even when the first one fails, so both errors can show at once. The
         * username must be 4 to 24 letters or digits and the password 4 to 16: "ab1" fails on
         * length and "abc_d" fails on the underscore.
         */
        public boolean validateUserCredentials() {
    		boolean res = true;
        	EditText field = usernameField;
        	CharSequence text = field.getText();
    		if ((text == null) || (text.length () < 4) || (text.length() > 24) || !Pattern.matches("^[a-zA-Z0-9]{4,24}$", text)) {
    			field.setError(activity.getResources().getString(R.string.dialog_err_chkusername));
    			res = false;
    		}
    		field = passwordField;
        	text = field.getText();
    		if ((text == null) || (text.length () < 4) || (text.length() > 16) || !Pattern.matches("^[a-zA-Z0-9]{4,16}$", text)) {
    			field.setError(activity.getResources().getString(R.string.dialog_err_chkpassword));
    			res = false;
    		}		
    		return res;
    	}

        public boolean validateEmail() {
    		boolean res = true;
        	EditText field = usernameField;
        	CharSequence text = field.getText();
    		if ((text == null) || (text.length () < 4) || (text.length() > 64) || !Pattern.matches("^[-_@A-Za-z0-9\\.]{4,64}$", text)) {
    			field.setError(activity.getResources().getString(R.string.dialog_loginpassword_error));
    			res = false;
    		}
    		return res;
    	}
    	
        // constructor
        public LoginDialog(ProfileDialog profileDialog) {
    		// The dialog is attached to the profile dialog's activity, and both references are
    		// kept for the task callbacks.
    		super(profileDialog.activity);
    		this.profileDialog = profileDialog;
    		this.activity = profileDialog.activity;
    	}

        /**
         * Both fields start null and must be set from the inflated layout before the dialog is
         * shown, since validation and the click listener read them.
         */
        public EditText usernameField = null;
        public EditText passwordField = null;
        
        final ProfileDialog profileDialog;
        final OnlineMainActivity activity;
    }

}
