package com.welmelor.matchpairs.Online;

import android.view.View;

/**
 * The first lobby button passes 1 to selectTab; the second button passes 2.
 */
final class OnlineLobbyFirstActionListener implements View.OnClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyFirstActionListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // create or join
        OnlineLobbyGameActivity.selectTab(activity, 1);
    }
}
