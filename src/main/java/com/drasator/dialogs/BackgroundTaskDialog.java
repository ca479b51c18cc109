/*
 * Runs runInBackground on an AsyncTask worker and hands its int result to onResult on the main
 * thread, optionally behind an indeterminate ProgressDialog. show builds and configures the
 * dialog, links its cancel event to the task through TaskCancelListener, and starts the task.
 * runSilently starts a task with no dialog. A cancelled task still reaches onResult, with -6 in
 * place of the computed value.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;

import com.welmelor.matchpairs.R;

public abstract class BackgroundTaskDialog {
    /**
     * Set true by show and false by runSilently.
     */
    public boolean active = true;
    protected Activity activity;
    /**
     * When true, show makes the progress dialog non-cancelable, so the dialog cannot trigger task
     * cancellation.
     */
    public boolean nonCancelable = false;
    public ProgressDialog progressDialog = null;
    private int themeResId = 0;

    final class ProgressTask extends AsyncTask<String, String, Integer> {
        ProgressDialog dlg;

        ProgressTask(ProgressDialog dlg) {
            this.dlg = dlg;
        }

        @Override
        protected final void onPreExecute() {
            // The dialog is shown only while the activity is alive; a failure to show is swallowed
            // so the task still runs.
            if (this.dlg != null && BackgroundTaskDialog.this.isActivityAlive()) {
                try {
                    this.dlg.show();
                } catch (Exception e) {
                }
            }
            BackgroundTaskDialog.this.onPreExecute();
        }

        @Override
        protected final Integer doInBackground(String... params) {
            return Integer.valueOf(BackgroundTaskDialog.this.runInBackground());
        }

        @Override
        protected final void onPostExecute(Integer result) {
            if (this.dlg != null) {
                try {
                    ProgressDialog progress = this.dlg;
                    if (progress != null) {
                        progress.dismiss();
                        // Clearing dlg makes a second call skip the dismiss.
                        this.dlg = null;
                    }
                } catch (Exception e) {
                }
            }
            int resultInt = result.intValue();
            if (isCancelled()) {
                // -6 marks cancellation for onResult, whatever runInBackground returned.
                resultInt = -6;
            }
            BackgroundTaskDialog.this.onResult(resultInt);
        }

        @Override
        protected final void onCancelled(Integer result) {
            // A cancelled task gets onCancelled instead of onPostExecute.
            onPostExecute(result);
        }
    }

    public int runInBackground() {
        return 0;
    }

    public void onPreExecute() {
    }

    public void onResult(int status) {
    }

    public final boolean isActivityAlive() {
        boolean alive = false;
        try {
            Activity activity = this.activity;
            // A null or finishing activity, or any exception, counts as not alive.
            if (!(activity == null || activity.isFinishing())) {
                alive = true;
            }
        } catch (Exception e) {
        }
        return alive;
    }

    public final void show(Activity activity, String message) {
        this.active = true;
        this.activity = activity;
        this.progressDialog = null;
        if (this.themeResId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.progressDialog = new ProgressDialog(activity, this.themeResId);
        } else {
            this.progressDialog = new ProgressDialog(activity);
        }
        // The task is created before the cancel listener so that cancelling the dialog reaches
        // this exact task; execute runs last so onPreExecute shows a fully configured dialog.
        ProgressTask currentTask = new ProgressTask(this.progressDialog);
        if (this.progressDialog != null) {
            this.progressDialog.setIcon(R.drawable.iconinetserver);
            this.progressDialog.setTitle(null);
            this.progressDialog.setMessage(message);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(!this.nonCancelable);
            this.progressDialog.setOnCancelListener(new TaskCancelListener(this, currentTask));
        }
        currentTask.execute();
    }

    /**
     * Runs without a progress dialog.
     */
    public final void runSilently() {
        this.active = false;
        new ProgressTask(null).execute();
    }
}
