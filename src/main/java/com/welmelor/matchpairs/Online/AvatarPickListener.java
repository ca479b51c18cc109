package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * The Class AvatarPickListener.
 */
final class AvatarPickListener implements AdapterView.OnItemClickListener {
	
	/** The user edit dialog. */
	final UserDialogs.UserEditDialog userEditDialog;
	
	/** The avatar list dialog. */
	final Dialog avatarDialog;
	
	/**
	 * Instantiates a new avatar pick listener.
	 *
	 * @param userEditDialog the user edit dialog.
	 * @param avatarDialog the avatar list dialog. 
	 */
	AvatarPickListener(UserDialogs.UserEditDialog userEditDialog, Dialog avatarDialog) {
		super();
		this.userEditDialog = userEditDialog;
		this.avatarDialog = avatarDialog;
	}
	
	/**
	 * When the item in the grid is selected, sets the new avatar name.
	 *
	 * @param parent the grid.
	 * @param v the v
	 * @param position the position
	 * @param id the row id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A valid pick sets the avatar and closes the grid; other positions leave both dialogs
		// unchanged.
		if (position >= 0 && position <= BlockCodes.allBlockCodes.length) {
			this.userEditDialog.setAvatar(BlockCodes.allBlockCodes[position]);
			this.avatarDialog.dismiss();
		}
	}
}
