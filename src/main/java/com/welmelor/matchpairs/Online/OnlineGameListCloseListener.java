/*
 * Closes the game list screen when its bound view is clicked, by calling finish on the activity
 * given at construction.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineGameListCloseListener implements View.OnClickListener
{
    final private OnlineGameListActivity activity;

    OnlineGameListCloseListener(OnlineGameListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
