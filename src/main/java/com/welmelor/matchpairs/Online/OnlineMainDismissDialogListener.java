/*
 * View click handler that dismisses the dialog given at construction, so a button placed inside a
 * custom dialog can close that same dialog.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.view.View;

final class OnlineMainDismissDialogListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;
    final private Dialog dialog;

    OnlineMainDismissDialogListener(OnlineMainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
