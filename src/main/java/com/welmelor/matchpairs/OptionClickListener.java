package com.welmelor.matchpairs;

import android.content.DialogInterface;

import com.drasator.dialogs.AppUtils;

/**
 * kind selects which setting is changed, and which is the array used to map the clicked position
 * to a value. For kind 50 the value comes from the player-count codes instead.
 */
final class OptionClickListener implements DialogInterface.OnClickListener {
    final MenuScreen dialogs;
    final int which;
    final int kind;
    
    OptionClickListener(MenuScreen menuDialogs, int whichItem, int resDef) {
        this.dialogs = menuDialogs;
        this.which = whichItem;
        this.kind = resDef;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int position) {
        int value = AppUtils.getIntArrayItem(this.dialogs.context, position, this.which);
        switch (this.kind) {
            case 50:
                int value2 = AppUtils.getIntArrayItem(this.dialogs.context, position, R.array.set_numplayers_codes);
                this.dialogs.settings.setNumPlayers(this.dialogs.context, value2);
                break;
            case 59:
                this.dialogs.settings.setGameCategory(this.dialogs.context, value);
                break;
            case 60:
            case 82:
            case 201:
                this.dialogs.settings.setGameSize(this.dialogs.context, value);
                break;
            case 80:
                this.dialogs.settings.setGameMode(this.dialogs.context, value);
                break;
            case 81:
                this.dialogs.settings.setGameCategory(this.dialogs.context, value);
                break;
        }
        // The dialog is dismissed for every kind, including ones that match no case.
        dialog.dismiss();
    }
}
