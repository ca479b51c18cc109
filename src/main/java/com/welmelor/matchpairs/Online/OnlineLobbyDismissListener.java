/*
 * Runs when a lobby dialog is dismissed, for any reason, and calls showAd on the activity unless
 * its adVisible flag is already true.
 */
package com.welmelor.matchpairs.Online;

import android.content.DialogInterface;

final class OnlineLobbyDismissListener implements DialogInterface.OnDismissListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyDismissListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // show ad
        if (!activity.adVisible) activity.showAd();
    }
}
