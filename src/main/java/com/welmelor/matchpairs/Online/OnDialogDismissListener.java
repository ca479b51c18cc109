/*
 * Refreshes the online activity's user info each time the dialog it is attached to is dismissed.
 */
package com.welmelor.matchpairs.Online;

import android.content.DialogInterface;

final class OnDialogDismissListener implements DialogInterface.OnDismissListener {

    OnDialogDismissListener(OnlineMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.refreshUserInfo();
    }

    final OnlineMainActivity activity;
}
