/*
 * Starts the game list screen for a result, using the id of the button given at construction as
 * the request code. The activity's onActivityResult can then tell which button launched it.
 */
package com.welmelor.matchpairs.Online;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class OnlineMainOpenGameListListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;
    final Button button;

    OnlineMainOpenGameListListener(OnlineMainActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view)
    {
        Intent i = new Intent(activity, OnlineGameListActivity.class);
        activity.startActivityForResult(i, button.getId());
    }
}
