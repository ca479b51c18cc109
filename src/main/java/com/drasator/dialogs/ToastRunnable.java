/*
 * A Runnable that shows a long toast of the stored text on the stored activity; AppUtils.showToast
 * posts it to the UI thread.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Activity context ;
	final String text ;
	
	ToastRunnable(Activity context, String text) {
		this.context = context ;
		this.text = text ;
	}
	
	@Override
	public final void run() {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
