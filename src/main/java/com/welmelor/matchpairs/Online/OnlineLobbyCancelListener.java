/*
 * Lobby dialog button handler: after any button press it calls the activity's showAd, but only
 * while adVisible is false.
 */
package com.welmelor.matchpairs.Online;

import android.content.DialogInterface;

final class OnlineLobbyCancelListener implements DialogInterface.OnClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyCancelListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // show ad
        if (!activity.adVisible) activity.showAd();
    }
}
