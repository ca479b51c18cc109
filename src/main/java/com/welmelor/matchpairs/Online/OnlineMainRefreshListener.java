/*
 * Click handler that calls the activity's showWelcomeDialog directly and keeps no state apart from
 * the activity reference.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

/**
 * Shows the server message on click.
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
        activity.showWelcomeDialog();
    }
}
