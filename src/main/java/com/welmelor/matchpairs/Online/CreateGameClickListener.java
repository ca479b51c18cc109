package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.CheckBox;

import com.welmelor.matchpairs.R;

/**
 *	Handler for the buttons of the create game dialog. 
 */
final class CreateGameClickListener implements android.view.View.OnClickListener {
	final LobbyDialogs.CreateGameDialog dialog;
	
	final int category;
	final int pairs;
	final int level;
	final String gameName;
	final OnlineLobbyGameActivity activity;

	/**
	 * Constructor.
	 *
	 * @param dialog    the dialog from which clicks are monitored.
	 * @param category  the deck category to use in the game.
	 * @param pairs     the number of pairs.
	 * @param level     the level.
	 * @param gameName  the game name that is registered into the backend server.
	 * @param activity  the activity.
	 */
	CreateGameClickListener(LobbyDialogs.CreateGameDialog dialog, int category, int pairs, int level, String gameName, OnlineLobbyGameActivity activity) {
		super();
		
		this.dialog = dialog;
		this.category = category;
		this.pairs = pairs;
		this.level = level;
		this.gameName = gameName;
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
	
			LobbyDialogs.CreateGameTask task = new LobbyDialogs.CreateGameTask(this.dialog, this.category, this.pairs, this.level, options, this.gameName);
			// The server call cannot be cancelled from the progress dialog once started.
			task.nonCancelable = true;
			task.show2(this.activity, this.activity.getResources().getString(R.string.dialog_server_title));
		} else {
			this.dialog.dismiss();
		}
		
	}
};
