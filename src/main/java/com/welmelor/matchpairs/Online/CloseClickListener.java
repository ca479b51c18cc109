package com.welmelor.matchpairs.Online;

import android.view.View;

/**
 * Closes the blocks list screen.
 */
final class CloseClickListener implements View.OnClickListener {

	final OnlineBlocksListActivity _this;
	// ---
	CloseClickListener(OnlineBlocksListActivity host) {
		super();
		this._this = host;
	}
	
	@Override
	public final void onClick(View v) {
		_this.finish();
	}
}
