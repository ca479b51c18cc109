/*
 * Click handler that sets the ranks screen's rank mode to 1; the sibling filter listeners pass 2,
 * 3 and 4.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksFilterOneListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksFilterOneListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.setRankMode(activity, 1);
    }
}
