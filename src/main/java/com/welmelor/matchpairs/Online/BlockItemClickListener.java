/*
 * Handles a tap on a row of OnlineBlocksListActivity. It records the tapped position on the
 * activity, then asks for delete confirmation in a yes/no dialog whose two buttons both report to
 * the activity's dialogClickListener.
 */
package com.welmelor.matchpairs.Online;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.welmelor.matchpairs.R;

final class BlockItemClickListener implements AdapterView.OnItemClickListener {

	// -----------------------

	final OnlineBlocksListActivity activity;
	// ---
	BlockItemClickListener(OnlineBlocksListActivity host) {
		super();
		this.activity = host;
	}
	
	@Override
	public final void onItemClick(AdapterView adapter, View v, int position, long id) {
		// Stored before the dialog opens, because the confirmation handler reads this position
		// later to pick the entry.
		activity.selectedPosition = position;
		// ---
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.dialog_blocks_delconfirm);
		builder.setPositiveButton(R.string.yes, activity.dialogClickListener);
		builder.setNegativeButton(R.string.no, activity.dialogClickListener);
		builder.show();
	}
}
