/*
 * Runnable wrapper that calls the online main activity's onTick, so the call can be posted to a
 * Handler or view.
 */
package com.welmelor.matchpairs.Online;

final class OnlineMainLoadTask implements Runnable
{
    final private OnlineMainActivity activity;

    OnlineMainLoadTask(OnlineMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.onTick();
    }
}
