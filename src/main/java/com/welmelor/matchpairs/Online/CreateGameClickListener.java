package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.CheckBox;

import com.welmelor.matchpairs.R;

/**
 *	Handler for the buttons of the create game dialog. 
 */
final class CreateGameClickListener implements android.view.View.OnClickListener {
	final LobbyDialogs.CreateGameDialog dialog;
	
	final int userId;
	final int reportedUserId;
	final int gameId;
	final String message;
	final OnlineLobbyGameActivity activity;

	/**
	 * Constructor.
	 *
	 * @param dialog    the dialog from which clicks are monitored.
	 * @param userId          the id of the player sending the report.
	 * @param reportedUserId  the id of the player being reported.
	 * @param gameId          the game.
	 * @param message         the chat message being reported, or empty.
	 * @param activity  the activity.
	 */
	CreateGameClickListener(LobbyDialogs.CreateGameDialog dialog, int userId, int reportedUserId, int gameId, String message, OnlineLobbyGameActivity activity) {
		super();
		
		this.dialog = dialog;
		this.userId = userId;
		this.reportedUserId = reportedUserId;
		this.gameId = gameId;
		this.message = message;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		
		int id = arg0.getId();
		// Only the confirm button starts the task; every other button just closes the dialog.
		if (id == R.id.But1Id) {
			
			CheckBox check1 = (CheckBox)this.dialog.findViewById(R.id.check1);
			CheckBox check2 = (CheckBox)this.dialog.findViewById(R.id.check2);
	
			// Options is a bit mask: 1 for the first check box, 2 for the second, so both checked
			// gives 3.
			int options = 0;
			if (check1.isChecked())
				options += 1;
			if (check2.isChecked())
				options += 2;
	
			LobbyDialogs.CreateGameTask task = new LobbyDialogs.CreateGameTask(this.dialog, this.userId, this.reportedUserId, this.gameId, options, this.message);
			// The server call cannot be cancelled from the progress dialog once started.
			task.nonCancelable = true;
			task.show(this.activity, this.activity.getResources().getString(R.string.dialog_server_title));
		} else {
			this.dialog.dismiss();
		}
		
	}
};
