/*
 * Click handler tied to one position fixed at construction; every click calls openGame on the
 * activity with that same position.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineMainTabListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;
    final int position;

    OnlineMainTabListener(OnlineMainActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        activity.openGame(this.position);
    }
}
