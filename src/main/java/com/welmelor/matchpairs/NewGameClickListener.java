package com.welmelor.matchpairs;

import android.content.DialogInterface;
import android.content.Intent;

final class NewGameClickListener implements DialogInterface.OnClickListener {
    final MenuScreen dialogs;
    
    NewGameClickListener(MenuScreen menuDialogs) {
        this.dialogs = menuDialogs;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int position) {
        // Only the positive button (-1) starts a game, with the result delivered under request
        // code 62.
        switch (position) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(this.dialogs.context, GameActivity.class);
                intent.putExtra("NewGameParams", new MemoryParameters(this.dialogs.context, this.dialogs.settings));
                this.dialogs.activity.startActivityForResult(intent, 62);
                return;
            default:
                return;
        }
    }
}
