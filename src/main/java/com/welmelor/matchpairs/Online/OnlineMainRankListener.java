/*
 * Click handler that opens the language dialog through LanguageDialog.showLanguageDialog, passing
 * the online main activity.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineMainRankListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainRankListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        LanguageDialog.showLanguageDialog(activity);
    }
}
