/*
 * Opens the app's SettingsActivity from the online main screen. It uses plain startActivity, so no
 * result comes back, unlike the game list and ranks buttons.
 */
package com.welmelor.matchpairs.Online;

import android.content.Intent;
import android.view.View;

import com.welmelor.matchpairs.SettingsActivity;

final class OnlineMainSettingsListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainSettingsListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent i = new Intent(activity, SettingsActivity.class);
        activity.startActivity(i);
    }
}
