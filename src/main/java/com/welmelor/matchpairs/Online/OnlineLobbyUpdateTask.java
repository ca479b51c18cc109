/*
 * Runnable wrapper that calls the static OnlineLobbyGameActivity.onTick with its activity, so the
 * tick can be posted to a Handler.
 */
package com.welmelor.matchpairs.Online;

final class OnlineLobbyUpdateTask implements Runnable
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyUpdateTask(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        OnlineLobbyGameActivity.onTick(activity);
    }
}
