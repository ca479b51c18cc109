/*
 * Starts the online ranks screen for a result, using the stored button's id as the request code,
 * so onActivityResult can tell this launch from the others.
 */
package com.welmelor.matchpairs.Online;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class OnlineMainOpenRanksListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;
    final Button button;

    OnlineMainOpenRanksListener(OnlineMainActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view)
    {
        Intent i = new Intent(activity, OnlineRanksActivity.class);
        activity.startActivityForResult(i, button.getId());
    }
}
