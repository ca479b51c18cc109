/*
 * Runnable that selects the last entry of the chat adapter in the lobby list view, bringing it
 * into view; an empty adapter gives index -1.
 */
package com.welmelor.matchpairs.Online;

final class OnlineLobbyScrollToEndTask implements Runnable
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyScrollToEndTask(OnlineLobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // scroll chat view to end
        activity.listView.setSelection(activity.chatAdapter.getCount() - 1);
    }
}
