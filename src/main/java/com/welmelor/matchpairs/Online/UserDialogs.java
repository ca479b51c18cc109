package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.a.a.net.SessionList;
import com.common.util.StringUtils;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

/**
 * Creates the dialog (EDIT ACCOUNT) which includes
 * The username, email, password and avatar of the user in session.
 */
public final class UserDialogs {
	
	/**
	 * The Class UserEditTask.
	 */
	static final class UserEditTask extends BackgroundTaskDialog {
		/**
		 * Receives the session data returned by the server, handed to the activity after a
		 * successful edit.
		 */
		SessionList.Session request = new SessionList.Session();
		final UserEditDialog dialog;
		final int userId;
		final String username;
		final String password;
		final String passwordHash;
		final String email;
		final String avatar;

		/**
		 * In the background thread, updates the user account.
		 *
		 * @param dialog       the dialog the task was created from.
		 * @param userId       the user identifier to be updated.
		 * @param username     the username to be updated.
		 * @param password     the stored password.
		 * @param passwordHash the hash of the entered password, or empty.
		 * @param email        the email to be updated.
		 * @param avatar       the name of the new avatar.
		 */
		UserEditTask(UserEditDialog dialog, int userId, String username, String password, String passwordHash, String email, String avatar) {
			super();
			this.dialog = dialog;
			this.userId = userId;
			this.username = username;
			this.password = password;
			this.passwordHash = passwordHash;
			this.email = email;
			this.avatar = avatar;
		}
		
		/**
		 * Styles the progress dialog.
		 */
		@Override
		public final void onPreExecute() {
			ViewStyler.styleDialog(this.dialog.getContext(), this.progressDialog);
		}

		/**
		 * Runs task in the background.
		 *
		 * @return the return code from the backend server.
		 * @see com.drasator.dialogs.BackgroundTaskDialog#runInBackground()
		 */
		@Override
		public final int runInBackground() {
			// Runs off the UI thread; the request object is filled here and read in onResult.
			return OnlineApi.updateProfile(userId, this.username, this.password, this.passwordHash, this.email, this.avatar, this.request);
		}
		
		/**
		 * If the operation was successfully, close the edit dialog and refresh the profile information.
		 *
		 * @param resultcode the result of the call.
		 * @see com.drasator.dialogs.BackgroundTaskDialog#onResult(int)
		 */
		@Override
		public final void onResult(int resultcode) {
			
			// On success the activity is told first, then the profile refreshes, then this dialog
			// closes; on error it stays open with a toast.
			if (resultcode == 0) {
				this.dialog.activity.onLoginResult(resultcode, true, this.request);
				if (this.dialog.profile != null)
					this.dialog.profile.refreshProfile();
				this.dialog.dismiss();
			} else
				AppUtils.showToast(this.dialog.activity, ErrorText.getErrorMessage(this.dialog.activity, resultcode));
		}
	}
	
	/**
	 * The dialog (EDIT ACCOUNT)
	 */
	static final class UserEditDialog extends Dialog {
		/**
		 * Empty means no avatar chosen; setAvatar shows the default account icon for it.
		 */
		String avatar = "";
		/**
		 * When true the dialog shows a password field instead of the change password button.
		 */
		public boolean hasPassword = false;
		public EditText usernameField = null;
		public EditText emailField = null;
		public EditText passwordField = null;
		final ProfileDialogs.ProfileDialog profile;
		final OnlineMainActivity activity;

		/**
		 * Constructor.
		 *
		 * @param profile  the profile dialog.
		 * @param activity  the parent activity.
		 */
		public UserEditDialog(ProfileDialogs.ProfileDialog profile, OnlineMainActivity activity) {
			super(activity);
			this.profile = profile;
			this.activity = activity;
		}
		
		/**
		 * Sets the avatar.
		 * Also sets the bitmap in the avatar button.
		 *
		 * @param avatar the name of the avatar to be used.
		 */
		public final void setAvatar(String avatar) {
			// The name is stored even when no bitmap could be loaded for it.
			this.avatar = avatar;
			
			Bitmap bm = null;
			ImageButton icon = (ImageButton)this.findViewById(R.id.ButAvatarId);
			AppGlobal global = (AppGlobal)this.activity.getApplicationContext();
			
			// Empty avatar names use the default account icon at 128 x 128 pixels.
			if (StringUtils.isEmpty(avatar)) {
				bm = global.getScaledBitmap(this.activity, R.drawable.icoaccount, 128, 128);
			} else
				bm = global.getAvatarBitmap(this.activity, avatar);

			// A failed load keeps whatever image the button already had.
			if (bm != null)
				icon.setImageBitmap(bm);
		}
	}

	/**
	 * Class that handles changing of password.
	 */
	static final class PasswordEditDialog extends Dialog {
		public EditText oldPassword = null;
		public EditText newPassword = null;
		public EditText confirmPassword = null;
		final OnlineMainActivity activity;
		
		/**
		 * Constructor.
		 *
		 * @param activity  the parent activity.
		 */
		public PasswordEditDialog(OnlineMainActivity activity) {
			super(activity);
			this.activity = activity;
		}
	}

	/**
	 * Adapter to list the avatars in the grid view of the USER EDIT dialog.
	 */
	public static final class AvatarGridAdapter extends BaseAdapter {
		private Context context;
	    private int itemSize;

		/**
		 * Constructor
		 */
		public AvatarGridAdapter(Context context, int itemSize) {
			this.context = context;
	        this.itemSize = itemSize;
		}

		@Override
		public final int getCount() {
			// One grid cell per avatar code.
			return BlockCodes.allBlockCodes.length;
		}

		@Override
		public final Object getItem(int position) {
			// Items carry no object or id; the click listener works from the position alone.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			
			// Recycled views are reused as they are; new ones get a square cell of the given size.
			if (convertView == null) {
				imageView = new ImageView(this.context);			 
	            imageView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
	            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            imageView.setPadding(2, 2, 2, 2);
            } else 
            	imageView = (ImageView)convertView;
			
			Bitmap bitmap = null;

			// Positions outside the code table get no bitmap and fall back to the app icon.
			if (position >= 0 && position < BlockCodes.allBlockCodes.length) {
				AppGlobal global = (AppGlobal)this.context.getApplicationContext();
				bitmap = global.getAvatarBitmap(this.context, BlockCodes.allBlockCodes[position]);
			}	
	        
	        if (bitmap != null)
	        	imageView.setImageBitmap(bitmap);
	        else
	        	imageView.setImageResource(R.drawable.icon);
			
			return imageView;
		}
	}

	/**
	 * Async task to change the user password.
	 */
	static final class PasswordChangeTask extends BackgroundTaskDialog {
		/**
		 * Dialog to close and whose activity receives the new password on success.
		 */
		final PasswordEditDialog dialog;
		final int userId;
		final String password;
		final String passwordNew;

		/**
		 * In the background thread, updates the user account with the new password.
		 *
		 * @param dialog      the dialog the task was created from.
		 * @param userId      the user identifier to the updated.
		 * @param password    the old password.
		 * @param passwordNew the newly created password.
		 */
		PasswordChangeTask(PasswordEditDialog dialog, int userId, String password, String passwordNew) {
			super();
			this.dialog = dialog;
			this.userId = userId;
			this.password = password;
			this.passwordNew = passwordNew;
		}

		/**
		 * Styles the progress dialog.
		 */
		@Override
		public final void onPreExecute() {
			ViewStyler.styleDialog(this.dialog.getContext(), this.progressDialog);
		}

		/**
		 * Runs task in the background.
		 *
		 * @return the return code from the backend server.
		 * @see com.drasator.dialogs.BackgroundTaskDialog#runInBackground()
		 */
		@Override
		public final int runInBackground() {
			// Both passwords reach here already turned into tokens by the click listener.
			return OnlineApi.changeName(userId, this.password, this.passwordNew);
		}

		/**
		 * If the operation was successfully, store the new password and close the dialog.
		 *
		 * @param resultcode the result of the call.
		 * @see com.drasator.dialogs.BackgroundTaskDialog#onResult(int)
		 */
		@Override
		public final void onResult(int resultcode) {
			String passwordNew = this.passwordNew;

			// On success only the password is set in the session passed to the activity, then the
			// dialog closes.
			if (resultcode == 0) {
				SessionList.Session session = new SessionList.Session();
				session.password = passwordNew;
				this.dialog.activity.onLoginResult(resultcode, true, session);
				this.dialog.dismiss();
			} else
				AppUtils.showToast(this.dialog.activity, ErrorText.getErrorMessage(this.dialog.activity, resultcode));
		}
	}

	/**
	 * Used to watch for changes in a textbox.
	 */
	static final class ClearErrorWatcher implements TextWatcher {
		private EditText text;

		/**
		 * Constructor.
		 */
		ClearErrorWatcher(EditText text){
			this.text = text;
		}

		/**
		 * Clear the error from the watched element when text is entered.
		 */
		private void validate() {
			// Clearing the error on every keystroke hides the validation message as soon as the
			// user edits the field.
			this.text.setError(null);
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only text changes trigger clearing; the other callbacks do nothing.
			validate();
		}
	}

	/**
	 * Shows the dialog to edit the user account.
	 *
	 * @param profile  the profile dialog to refresh after the change.
	 * @param activity the activity.
	 */
	public static void showUserEditDialog(ProfileDialogs.ProfileDialog profile, OnlineMainActivity activity) {
		AppGlobal global = (AppGlobal)activity.getApplicationContext();
		global.onlinePlayer.getStats();
		// The layout is set before any view lookups, since findViewById needs the content view.
		UserEditDialog dialog = new UserEditDialog(profile, activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_useredit);
		ViewStyler.applyTypeface(activity, (ViewGroup)dialog.findViewById(R.id.LinearLayoutId));
		
		// The avatar button shows the current user's avatar, or the default icon when it has none.
		dialog.setAvatar(global.onlinePlayer.getStats().avatar);
		dialog.hasPassword = global.onlinePlayer.getStats().isPremium();

		//add events to error fields.
		dialog.usernameField = (EditText)dialog.findViewById(R.id.username);
		dialog.usernameField.setText(global.onlinePlayer.getStats().nickname);
		dialog.usernameField.addTextChangedListener(new ClearErrorWatcher(dialog.usernameField));

		dialog.emailField = (EditText)dialog.findViewById(R.id.email);
		// The stored email is only filled in when the user has no password flag; otherwise the
		// field starts empty.
		if (!dialog.hasPassword)
			dialog.emailField.setText(global.onlinePlayer.getStats().email);
		dialog.emailField.addTextChangedListener(new ClearErrorWatcher(dialog.emailField));

		// Only accounts with the password flag get a watched password field; otherwise
		// passwordField stays null.
		if (dialog.hasPassword) {
			dialog.passwordField = (EditText) dialog.findViewById(R.id.password);
			dialog.passwordField.addTextChangedListener(new ClearErrorWatcher(dialog.passwordField));
		}

		//remove the password change button or the password field.
		if (dialog.hasPassword) {
			Button button = (Button) dialog.findViewById(R.id.But3Id);
			ViewGroup parent = (ViewGroup)button.getParent();
			if (parent != null)
				parent.removeView(button);
		} else {
			View passwordLabel = dialog.findViewById(R.id.passwordLabel);
			View passwordField = dialog.findViewById(R.id.password);
			ViewGroup parent = (ViewGroup)passwordLabel.getParent();
			if (parent != null) {
				parent.removeView(passwordLabel);
				parent.removeView(passwordField);
			}
		}

		// One listener handles the avatar, confirm, cancel and password change buttons, told apart
		// by view id.
		UserEditClickListener listener = new UserEditClickListener(dialog, activity);
		
		ImageButton iconButton = (ImageButton)dialog.findViewById(R.id.ButAvatarId);
		iconButton.setOnClickListener(listener);

		Button yesBut = (Button)dialog.findViewById(R.id.But1Id);
		Button cancelBut = (Button)dialog.findViewById(R.id.But2Id);
		yesBut.setOnClickListener(listener);
		cancelBut.setOnClickListener(listener);

		// The change password button exists only when it was not removed above.
		if (!dialog.hasPassword) {
			Button passEditBut = (Button)dialog.findViewById(R.id.But3Id);
			passEditBut.setOnClickListener(listener);
		}
		
		dialog.show();
	}
}
