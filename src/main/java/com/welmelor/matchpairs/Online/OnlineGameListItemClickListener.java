/*
 * Handles a tap on a row of the game list by reading the row at the tapped position from the
 * activity's listView, which the adapter view callback supplies.
 */
package com.welmelor.matchpairs.Online;

import android.view.View;
import android.widget.AdapterView;

final class OnlineGameListItemClickListener implements AdapterView.OnItemClickListener
{
    final private OnlineGameListActivity activity;

    OnlineGameListItemClickListener(OnlineGameListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // the selected item is fetched but not used
        activity.listView.getItemAtPosition(position);
    }
}
