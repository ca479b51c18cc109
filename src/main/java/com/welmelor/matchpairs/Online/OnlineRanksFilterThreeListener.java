/*
 * Click handler that sets the ranks screen's rank mode to 3; the sibling filter listeners pass 1,
 * 2 and 4.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksFilterThreeListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksFilterThreeListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.setRankMode(activity, 3);
    }
}
