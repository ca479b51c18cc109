/*
 * Closes the ranks screen when its bound view is clicked, by calling finish on the activity given
 * at construction.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineRanksCloseListener implements View.OnClickListener
{
    final private OnlineRanksActivity activity;

    OnlineRanksCloseListener(OnlineRanksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
