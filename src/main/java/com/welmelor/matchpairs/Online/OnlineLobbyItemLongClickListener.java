/*
 * A long press on a lobby list row opens the block-user dialog, passing 1 and the row position.
 * Returning true consumes the press, so no ordinary click is delivered afterwards.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.AdapterView;

final class OnlineLobbyItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyItemLongClickListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        OnlineLobbyGameActivity.showBlockUserDialog(activity, 1, position);
        return true;
    }
}
