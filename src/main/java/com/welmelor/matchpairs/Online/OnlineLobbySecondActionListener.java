package com.welmelor.matchpairs.Online;

import android.view.View;

/**
 * The second lobby button passes 2 to selectTab; the first button passes 1.
 */
final class OnlineLobbySecondActionListener implements View.OnClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbySecondActionListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // create or join
        OnlineLobbyGameActivity.selectTab(activity, 2);
    }
}
