/*
 * Click handler that opens the language dialog for the online main activity, making the same call
 * as OnlineMainRankListener.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;

final class OnlineMainRankAltListener implements View.OnClickListener
{
    final private OnlineMainActivity activity;

    OnlineMainRankAltListener(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        LanguageDialog.showLanguageDialog(activity);
    }
}
