/*
 * Reacts to the yes/no confirmation dialog of OnlineBlocksListActivity. On yes it starts a
 * BlocksTask for the entry at the activity's selectedPosition; on no it does nothing.
 */
package com.welmelor.matchpairs.Online;

import android.content.DialogInterface;

import com.welmelor.matchpairs.R;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	// -----------------------

	final OnlineBlocksListActivity activity;
	// ---
	DeleteConfirmListener(OnlineBlocksListActivity host) {
		super();
		this.activity = host;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Yes only acts when selectedPosition lies inside blocks, so an index such as -1 or
			// blocks.size() starts no task.
			case DialogInterface.BUTTON_POSITIVE:
				// Yes selected, do the positive stuff
				if (activity.selectedPosition >= 0 && activity.selectedPosition < activity.blocks.size()) {
					// The task receives the own playerId and the userId of the chosen entry, and
					// is shown under the server dialog title.
					OnlineBlocksListActivity.BlocksTask blocksTask = new OnlineBlocksListActivity.BlocksTask(activity,activity.playerId,activity.blocks.get(activity.selectedPosition).userId);
					blocksTask.nonCancelable = true;
					blocksTask.show(activity, activity.getResources().getString(R.string.dialog_server_title));
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// No selected, do the negative stuff
				break;
		}
	}
}
