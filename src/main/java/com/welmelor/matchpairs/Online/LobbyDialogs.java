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
		final int userId;
		final int reportedUserId;
		final int gameId;
		final int reason;
		final String message;
		
		/**
		 * In the background thread, creates the requested game in the server.
		 *
		 * @param dialog   the dialog the task was created from.
		 * @param userId         the id of the player sending the report.
		 * @param reportedUserId the id of the player being reported.
		 * @param gameId         the game.
		 * @param reason         the reason bit mask.
		 * @param message        the chat message being reported, or empty.
		 */
		CreateGameTask(CreateGameDialog dialog, int userId, int reportedUserId, int gameId, int reason, String message) {
			super();
			this.dialog = dialog;
			this.userId = userId;
			this.reportedUserId = reportedUserId;
			this.gameId = gameId;
			this.reason = reason;
			this.message = message;
		}
		
		/**
		 * Styles the progress dialog.
		 */
		@Override
		public final void onPreExecute() {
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
			return OnlineApi.sendReport(ApiClient.memberPath, userId, reportedUserId, gameId, reason, message);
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
