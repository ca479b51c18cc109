/*
 * Click handler that steps the ranks date back by calling OnlineRanksActivity.moveDate with -1;
 * the next-page listener passes +1.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksPageBackListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksPageBackListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.moveDate(activity, -1);
    }
}
