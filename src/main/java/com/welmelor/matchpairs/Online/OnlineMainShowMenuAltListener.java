/*
 * Click handler that opens the user edit dialog through UserDialogs.showUserEditDialog, passing
 * null as the first argument and the activity.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineMainShowMenuAltListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainShowMenuAltListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        UserDialogs.showUserEditDialog(null, activity);
    }
}
