/*
 * Closes the lobby screen when its bound view is clicked, by calling finish on the activity given
 * at construction.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineLobbyCloseListener implements View.OnClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyCloseListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
