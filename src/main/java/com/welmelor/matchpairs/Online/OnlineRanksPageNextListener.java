/*
 * Click handler that steps the ranks date forward by calling OnlineRanksActivity.moveDate with +1;
 * the back listener passes -1.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksPageNextListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksPageNextListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineRanksActivity.moveDate(activity, 1);
    }
}
