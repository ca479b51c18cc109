package com.welmelor.matchpairs.Online;

import android.content.DialogInterface;

import com.welmelor.matchpairs.R;

/**
 * Handles the delete confirmation dialog.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	// -----------------------

	final OnlineBlocksListActivity _this;
	// ---
	DeleteConfirmListener(OnlineBlocksListActivity host) {
		super();
		this._this = host;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes selected, do the positive stuff
				if (_this.selectedPosition >= 0 && _this.selectedPosition < _this.blocks.size()) {
					OnlineBlocksListActivity.BlocksTask blocksTask = new OnlineBlocksListActivity.BlocksTask(_this,_this.playerId,_this.blocks.get(_this.selectedPosition).userId);
					blocksTask.nonCancelable = true;
					blocksTask.show(_this, _this.getResources().getString(R.string.dialog_server_title));
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// No selected, do the negative stuff
				break;
		}
	}
}
