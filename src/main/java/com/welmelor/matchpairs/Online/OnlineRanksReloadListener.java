/*
 * Click handler that calls OnlineRanksActivity.toggleRankType, the same call the refresh listener
 * makes, so both buttons act alike.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksReloadListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksReloadListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.toggleRankType(activity);
    }
}
