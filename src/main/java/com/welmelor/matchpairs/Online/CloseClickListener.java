/*
 * Closes the hosting OnlineBlocksListActivity through finish() whenever the attached view is
 * clicked.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final OnlineBlocksListActivity activity;
	// ---
	CloseClickListener(OnlineBlocksListActivity host) {
		super();
		this.activity = host;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
