/*
 * Cancel listener that show attaches to the progress dialog. cancel(false) marks the ProgressTask
 * cancelled without interrupting its worker thread, so a runInBackground already running is not
 * cut short.
 */
package com.drasator.dialogs;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final BackgroundTaskDialog owner;
    final BackgroundTaskDialog.ProgressTask task;

    TaskCancelListener(BackgroundTaskDialog backgroundTaskDialog, BackgroundTaskDialog.ProgressTask progressTask) {
        this.owner = backgroundTaskDialog;
        this.task = progressTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // onCancelled then reports -6 to onResult through onPostExecute.
        this.task.cancel(false);
    }
}
