/*
 * Handler callback for the lobby. Message code 1 refreshes the activity's view and is reported as
 * handled. Any other code returns false, so the Handler's own handleMessage gets it next.
 */
package com.welmelor.matchpairs.Online;

import android.os.Handler;
import android.os.Message;

final class OnlineLobbyMessageHandler implements Handler.Callback
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyMessageHandler(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                activity.refreshView();
                return true;
        }
        return false;
    }
}
