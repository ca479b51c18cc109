package com.welmelor.matchpairs.Online;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Posts the typed chat message when it is not blank after trimming, then shows the ad.
 */
final class OnlineLobbyPasswordDialogListener implements DialogInterface.OnClickListener
{
    final private OnlineLobbyGameActivity activity;
    final private EditText text;

    OnlineLobbyPasswordDialogListener(OnlineLobbyGameActivity activity, EditText text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // check password and join
        String message = this.text.getText().toString().trim();
        // An empty or whitespace-only entry does not attempt a join, but the ad is still shown.
        if (message != null && message.length() > 0)
        {
            OnlineLobbyGameActivity.postChatMessage(activity, message);
        }

        // show ad
        if (!activity.adVisible) activity.showAd();
    }
}
