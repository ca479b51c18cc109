package com.welmelor.matchpairs.Online;

import android.app.Dialog;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.a.a.net.ApiClient;
import com.welmelor.matchpairs.ViewStyler;

/**
 * Used by the game lobby to create a new game in the backend.
 */
public final class LobbyDialogs {
	
	/**
	 * The Class CreateGameTask.
	 */
	static final class CreateGameTask extends BackgroundTaskDialog {
		/**
		 * Dialog to close on success, or whose activity shows the error message on failure.
		 */
		final CreateGameDialog dialog;
		final int category;
		final int pairs;
		final int level;
		final int options;
		final String gameName;
		
		/**
		 * In the background thread, creates the requested game in the server.
		 *
		 * @param dialog   the dialog the task was created from.
		 * @param category the category.
		 * @param pairs    the number of pairs.
		 * @param level    the level.
		 * @param options  the options.
		 * @param gameName the game name.
		 */
		CreateGameTask(CreateGameDialog dialog, int category, int pairs, int level, int options, String gameName) {
			super();
			this.dialog = dialog;
			this.category = category;
			this.pairs = pairs;
			this.level = level;
			this.options = options;
			this.gameName = gameName;
		}
		
		/**
		 * Styles the progress dialog.
		 */
		@Override
		public final void onPreExecute2() {
			// The progress dialog is styled before the task runs, using the create dialog's
			// context.
			ViewStyler.styleDialog(this.dialog.getContext(), this.progressDialog);
		}

		/**
		 * Runs task in the background.
		 *
		 * @return the return code from the server.
		 * @see com.drasator.dialogs.BackgroundTaskDialog#runInBackground()
		 */
		@Override
		public final int runInBackground() {
			// Runs on the background thread and passes the server's return code straight to
			// onResult.
			return OnlineApi.sendReport(ApiClient.memberPath, category, pairs, level, options, gameName);
		}
		
		/**
		 * Close the dialog if everything went fine.
		 *
		 * @param code the result code returned from the background task.
		 * @see com.drasator.dialogs.BackgroundTaskDialog#onResult(int)
		 */
		@Override
		public final void onResult(int code) {
			
			// Zero means the game was created; any other code keeps the dialog open and shows its
			// error text.
			if (code == 0)
				dialog.dismiss();
			else
				AppUtils.showToast(this.dialog.activity, ErrorText.getErrorMessage(this.dialog.activity, code));
		}
	}
	
	/**
	 * The dialog to create a new game.
	 */
	static final class CreateGameDialog extends Dialog {
		/**
		 * The lobby activity, used for error toasts by the create task.
		 */
		final OnlineLobbyGameActivity activity;

		/**
		 * Constructor 
		 */
		public CreateGameDialog(OnlineLobbyGameActivity activity) {
			super(activity);
			this.activity = activity;
		}
	}
}
