/*
 * Defines the profile dialog, which keeps its activity and can redraw the player name, avatar and
 * flag in its header.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

public final class ProfileDialogs {

	// PROFILE DIALOG HELPER
    public static final class ProfileDialog extends Dialog {
		// constructor
    	public ProfileDialog(OnlineMainActivity activity) {
			super(activity);
			this.activity = activity;
		}

    	/**
    	 * Looks up its views by id in the dialog's content, so a layout with these ids must be set
    	 * first. LoginTask calls this after a successful login to show the new account.
    	 */
    	public final void refreshProfile() {
			ViewStyler.setPlayerName(activity, (TextView)findViewById(R.id.imgUserNickId));
			ViewStyler.setAvatarImage(activity, (ImageView)findViewById(R.id.imgUserAvatarId));
			ViewStyler.setFlagImage(activity, (ImageView)findViewById(R.id.imgUserFlagId));
    	}
    	
        public final OnlineMainActivity activity;
    }

}
