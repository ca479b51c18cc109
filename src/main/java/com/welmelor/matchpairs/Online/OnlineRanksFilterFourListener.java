/*
 * Click handler that sets the ranks screen's rank mode to 4; the sibling filter listeners pass 1,
 * 2 and 3.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksFilterFourListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksFilterFourListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.setRankMode(activity, 4);
    }
}
