/*
 * Click handler on the online main screen that opens the shared help dialog through
 * AppGlobal.showHelpDialog, passing the activity as the context.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

import com.welmelor.matchpairs.AppGlobal;

final class OnlineMainAppGlobalListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainAppGlobalListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.getApplicationContext();
        AppGlobal.showHelpDialog(activity);
    }
}
