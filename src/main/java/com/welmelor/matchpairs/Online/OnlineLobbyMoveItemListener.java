/*
 * A long press on any row except the last opens the block-user dialog, passing 2 and the position,
 * and consumes the press. With 10 rows, positions 0 to 8 open it, while position 9 returns false
 * and is not consumed.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.AdapterView;

final class OnlineLobbyMoveItemListener implements AdapterView.OnItemLongClickListener
{
    final private OnlineLobbyGameActivity activity;

    OnlineLobbyMoveItemListener(OnlineLobbyGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position < parent.getCount() - 1)
        {
            OnlineLobbyGameActivity.showBlockUserDialog(activity, 2, position);
            return true;
        }
        else return false;
    }
}
