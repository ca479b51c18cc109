/*
 * Dismisses the player name dialog on click. For the But1Id button it first requires a name of 4
 * to 2000 characters; otherwise it marks the input with an error and keeps the dialog open.
 */
package com.welmelor.matchpairs;

import android.view.View;
import android.widget.EditText;

final class NameDialogClickListener implements View.OnClickListener {
	
	final PlayerNameDialogs.NameDialog dialog;
	
	NameDialogClickListener(PlayerNameDialogs.NameDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() != R.id.But1Id || isNameValid(dialog))
			dialog.dismiss();
	}
	
	private static boolean isNameValid(PlayerNameDialogs.NameDialog dialog) {
		
		boolean result = true;
		EditText nameInput = dialog.nameInput;
		CharSequence name = nameInput.getText();
		if (name == null || name.length() < 4 || name.length() > 2000) {
			result = false;
			String errorMsg = dialog.screen.activity.getResources().getString(R.string.dialog_err_plaucreate);
			nameInput.setError(errorMsg);
		}
		
		return result;
	}
}
