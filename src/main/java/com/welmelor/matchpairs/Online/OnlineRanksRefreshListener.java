/*
 * Click handler that calls OnlineRanksActivity.toggleRankType, the same call the reload listener
 * makes, so both buttons act alike.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksRefreshListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksRefreshListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.toggleRankType(activity);
    }
}
