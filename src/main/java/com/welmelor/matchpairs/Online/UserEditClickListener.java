/*
 * Handles every click in the edit-account dialog, choosing the action by view id. Save checks the
 * fields, then starts a UserEditTask that sends the update in the background. Cancel closes the
 * dialog. The password button opens a separate change-password dialog driven by
 * PasswordEditClickListener. The avatar button opens a grid whose pick goes back through
 * AvatarPickListener into the edit dialog's setAvatar; the save branch later reads that stored
 * avatar.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.common.util.StringUtils;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

import java.util.regex.Pattern;

final class UserEditClickListener implements android.view.View.OnClickListener {
	final UserDialogs.UserEditDialog dialog;
	final OnlineMainActivity activity;

	/**
	 * Handles the events that generated when the user used the EDIT ACCOUNT dialog.
	 *
	 * @param dialog   the dialog.
	 * @param activity the activity.
	 */
	UserEditClickListener(UserDialogs.UserEditDialog dialog, OnlineMainActivity activity) {
		super();
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		CharSequence text;
		EditText field;
		int id = arg0.getId();

		if (id == R.id.But1Id) {

			// chkok gathers all failures, so every invalid field shows its error at once instead
			// of stopping at the first.
			boolean chkok = true;
			UserDialogs.UserEditDialog dialog = this.dialog;

			//check username
			field = dialog.usernameField;
			text = field.getText();
			// A username must be 4 to 24 ASCII letters or digits; "ab_c" fails because of the
			// underscore.
			if (!(text != null && text.length() >= 4 && text.length() <= 24 && Pattern.matches("^[a-zA-Z0-9]{4,24}$", text))) {
				field.setError(dialog.activity.getResources().getString(R.string.dialog_err_chkusername));
				chkok = false;
			}

			//check email
			field = dialog.emailField;
			text = field.getText();
			if (!(text != null && text.length() >= 4 && text.length() <= 64 && Pattern.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", text))) {
				field.setError(dialog.activity.getResources().getString(R.string.dialog_err_chkemail));
				chkok = false;
			}

			//check password
			if (dialog.hasPassword && dialog.passwordField != null) {
				field = dialog.passwordField;
				text = field.getText();
				// This is the same 4 to 16 letters-or-digits rule as the change-password dialog.
				// It is checked only when the dialog kept its password field.
				if (!(text != null && text.length() >= 4 && text.length() <= 16 && Pattern.matches("^[a-zA-Z0-9]{4,16}$", text))) {
					field.setError(dialog.activity.getResources().getString(R.string.dialog_err_chkpassword));
					chkok = false;
				}
			}

			// On any failure the dialog stays open with its field errors, which ClearErrorWatcher
			// clears as the user types.
			if (!chkok)
				return;

			//everything seems ok, lets update the account in the backend.
			AppGlobal global = (AppGlobal)this.activity.getApplicationContext();
			global.onlinePlayer.getStats().isPremium();

			int userId = global.onlinePlayer.getStats().userId;
			// Re-reads the same username and email views that were checked above, by their layout
			// ids.
			String username = ((TextView)dialog.findViewById(R.id.username)).getText().toString();
			String email = ((TextView)dialog.findViewById(R.id.email)).getText().toString();
			// Holds whatever setAvatar stored last: the player's current avatar from when the
			// dialog opened, or a later pick from the grid.
			String avatar = dialog.avatar;
			String password = global.onlinePlayer.getStats().password;
			// The entered password is turned into a token only when the dialog has a password
			// field; otherwise an empty string is sent.
			String passwordHash = dialog.hasPassword ? StringUtils.makeToken(((TextView)dialog.findViewById(R.id.password)).getText().toString()) : "";

			UserDialogs.UserEditTask task = new UserDialogs.UserEditTask(dialog, userId, username, password, passwordHash, email, avatar);
			// On a zero result the task's onResult updates the login state, refreshes the profile
			// and dismisses this dialog. Any other code shows an error toast and leaves the dialog
			// open.
			task.nonCancelable = true;
			task.show(this.activity, this.activity.getResources().getString(R.string.dialog_server_login));

		} else if (id == R.id.But2Id) {

			// Closes the dialog without saving, so an avatar picked in this session is dropped.
			dialog.dismiss();

		} else if (id == R.id.But3Id) {
			// This button gets this listener only when the dialog has no password field; otherwise
			// showUserEditDialog removes it.
			OnlineMainActivity activity = this.activity;
			AppGlobal global = (AppGlobal)activity.getApplicationContext();

			// This local dialog hides the field of the same name, and the edit dialog stays open
			// beneath it.
			UserDialogs.PasswordEditDialog dialog = new UserDialogs.PasswordEditDialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_userpassedit);
			ViewStyler.applyTypeface(activity, (ViewGroup) dialog.findViewById(R.id.LinearLayoutId));

			// The fields are stored on the dialog because PasswordEditClickListener reads them
			// from there when validating.
			dialog.oldPassword = (EditText)dialog.findViewById(R.id.passold);
			dialog.newPassword = (EditText)dialog.findViewById(R.id.passnew1);
			dialog.confirmPassword = (EditText)dialog.findViewById(R.id.passnew2);
			dialog.oldPassword.addTextChangedListener(new UserDialogs.ClearErrorWatcher(dialog.oldPassword));
			dialog.newPassword.addTextChangedListener(new UserDialogs.ClearErrorWatcher(dialog.newPassword));
			dialog.confirmPassword.addTextChangedListener(new UserDialogs.ClearErrorWatcher(dialog.confirmPassword));

			PasswordEditClickListener listener = new PasswordEditClickListener(dialog, activity, global);

			Button yesBut = (Button)dialog.findViewById(R.id.But1Id);
			Button cancelBut = (Button)dialog.findViewById(R.id.But2Id);
			yesBut.setOnClickListener(listener);
			cancelBut.setOnClickListener(listener);

			dialog.show();

		} else if (id == R.id.ButAvatarId) {
			OnlineMainActivity activity = this.activity;
			UserDialogs.UserEditDialog dialog = this.dialog;
			activity.getApplicationContext();

			Dialog list = new Dialog(activity);
			list.requestWindowFeature(Window.FEATURE_NO_TITLE);
			list.setContentView(R.layout.dialog_avatars_list);
			ViewStyler.applyTypeface(activity, (ViewGroup) list.findViewById(R.id.LinearLayoutId));

			// Each grid cell is a 10 mm square, converted to pixels and cut down to an int for the
			// adapter.
			float itemSize = AppUtils.mmToPixels(activity, 10.0f);

			GridView grid = (GridView)list.findViewById(R.id.GridViewId);
			grid.setAdapter(new UserDialogs.AvatarGridAdapter(activity, (int) itemSize) );

			// The listener holds both dialogs, so a pick sets the avatar on the edit dialog and
			// then closes this list.
			AvatarPickListener listener = new AvatarPickListener(dialog, list);
			grid.setOnItemClickListener(listener);

			Button button = (Button)list.findViewById(R.id.But1Id);
			// The list's own button only closes the list and leaves the current avatar unchanged.
			button.setOnClickListener(new DismissClickListener(list));

			list.show();
		}
	}
};
