/*
 * Positive-button listener for the new-game dialog that starts GameActivity with parameters built
 * from the menu's current settings.
 */
package com.welmelor.matchpairs;

import android.content.DialogInterface;
import android.content.Intent;

final class NewGameClickListener implements DialogInterface.OnClickListener {
    final MenuScreen screen;
    
    NewGameClickListener(MenuScreen menuScreen) {
        this.screen = menuScreen;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int position) {
        switch (position) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(this.screen.context, GameActivity.class);
                // MemoryParameters travels as the "NewGameParams" extra through its Parcelable
                // creator.
                intent.putExtra("NewGameParams", new MemoryParameters(this.screen.context, this.screen.settings));
                // Request code 62 is what the activity's result handler receives back; other
                // buttons do nothing.
                this.screen.activity.startActivityForResult(intent, 62);
                return;
            default:
                return;
        }
    }
}
