/*
 * Closes the online main screen when its bound view is clicked, by calling finish on the stored
 * activity.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineMainCloseListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainCloseListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
