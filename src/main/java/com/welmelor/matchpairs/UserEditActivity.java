/*
 * Dialog-style screen for editing a user's name and avatar. onCreate reads the starting "name" and
 * "avatar" extras, fills the name field and avatar button, and wires the save, cancel and avatar
 * buttons to listener objects built with this activity. onActivityResult takes a new avatar path
 * back for request code 1 and refreshes the button. isUsernameValid checks the name length and
 * marks the field with an error, and NameChangeWatcher clears that mark as soon as the text
 * changes.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class UserEditActivity extends Activity {

    /**
     * Set to this activity in onCreate and used for application and bitmap lookups.
     */
    Context context = null;
    EditText nameField = null;
    ImageButton avatarButton = null;
    /**
     * The current avatar path, replaced only by a non-null result from the picker that differs
     * from the empty literal.
     */
    String avatarPath = "";

    /**
     * These listeners are created at field initialisation, before onCreate runs, and each holds
     * this activity.
     */
    private View.OnClickListener saveClickListener = new UserEditSaveListener(this);
    private View.OnClickListener cancelClickListener = new UserEditCancelListener(this);
	private View.OnClickListener avatarClickListener = new AvatarPickListener(this);

	// the user name must have 2 to 30 characters
	static boolean isUsernameValid(UserEditActivity activity) {
		// Length is counted in chars: "Al" passes, while "A" or 31 chars fails and sets the error
		// text on the field.
		boolean valid = true;
		EditText nameField = activity.nameField;
		CharSequence text = nameField.getText();
		if (text == null || text.length() < 2 || text.length() > 30) {
			valid = false;
			nameField.setError(activity.getResources().getString(R.string.dialog0_err_chkusername));
		}
		return valid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    context = this;
        Bundle extras = getIntent().getExtras();
        // Without extras both values start as empty strings. With extras but a missing key,
        // getString gives null.
        String name = (extras != null ? extras.getString("name") : "");
        String avatar= (extras != null ? extras.getString("avatar") : "");

        // dialog without title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog theme is applied only on API 14 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	setTheme(R.style.My_Theme_HoloDialog);
        }

        setContentView(R.layout.useredit);
        ((Button) findViewById(R.id.But1Id)).setOnClickListener(saveClickListener);
        ((Button) findViewById(R.id.But2Id)).setOnClickListener(cancelClickListener);

        // initialize user data
        nameField = (EditText) findViewById(R.id.username);
        avatarButton = (ImageButton) findViewById(R.id.ButAvatarId);
        // The watcher is attached before setText, so filling in the initial name also triggers it.
        nameField.addTextChangedListener(new NameChangeWatcher(nameField));
        nameField.setText(name);
        avatarPath = avatar;
        // When no bitmap is returned, the avatar button keeps the image from its layout.
        Bitmap avatarBitmap = ((AppGlobal)context.getApplicationContext()).getAvatarBitmap(context, avatarPath);
        if (avatarBitmap != null) {
        	avatarButton.setImageBitmap(avatarBitmap);
        }

        avatarButton.setOnClickListener(avatarClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled, so a cancelled pick keeps the current
		// avatar.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String avatar = data.getExtras().getString("avatar");
				if (avatar != null && avatar != "") {
					avatarPath = avatar;
					Bitmap avatarBitmap = ((AppGlobal)context.getApplicationContext()).getAvatarBitmap(context, avatarPath);
			        if (avatarBitmap != null) {
			        	avatarButton.setImageBitmap(avatarBitmap);
			        }		
			    }
		    }
		}
	}

	/**
	* Clears the error mark of the username while writing
	*/
	private final class NameChangeWatcher implements TextWatcher {

		private EditText editText;
	
		private NameChangeWatcher(EditText editText) {
		      this.editText = editText;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit clears the error that isUsernameValid may have shown.
			editText.setError(null);
		}
		@Override
		public final void afterTextChanged(Editable s) { }
	}
}
