/*
 * Click listener that closes the dialog it was built with, whatever view was clicked.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
	final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		this.dialog.dismiss();
	}
}
