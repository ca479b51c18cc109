/*
 * Opens the chat input dialog only when the tapped row is the last one: with 10 rows, only
 * position 9 matches getCount() minus 1. Taps on every other row do nothing.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.AdapterView;

final class OnlineLobbyLoadMoreListener implements AdapterView.OnItemClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyLoadMoreListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == parent.getCount() - 1)
        {
            OnlineLobbyGameActivity.showChatInputDialog(activity);
        }
    }
}
