/*
 * Click handler that sets the ranks screen's rank mode to 2; the sibling filter listeners pass 1,
 * 3 and 4.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksFilterTwoListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksFilterTwoListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.setRankMode(activity, 2);
    }
}
