package com.welmelor.matchpairs.Online;

import android.view.View;

/**
 * Reloads the online main data on click.
 */
final class OnlineMainRefreshListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainRefreshListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.updateExecute();
    }
}
