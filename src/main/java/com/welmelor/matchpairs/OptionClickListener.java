package com.welmelor.matchpairs;

import android.content.DialogInterface;

import com.drasator.dialogs.AppUtils;

/**
 * buttonId selects which setting is changed, and codesArray is the array used to map the clicked
 * position to a value. For button 50 the value comes from the player-count codes instead.
 */
final class OptionClickListener implements DialogInterface.OnClickListener {
    final MenuScreen screen;
    final int codesArray;
    final int buttonId;
    
    OptionClickListener(MenuScreen menuScreen, int codesArray, int buttonId) {
        this.screen = menuScreen;
        this.codesArray = codesArray;
        this.buttonId = buttonId;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int position) {
        int value = AppUtils.getIntArrayItem(this.screen.context, position, this.codesArray);
        switch (this.buttonId) {
            case 50:
                int playerCount = AppUtils.getIntArrayItem(this.screen.context, position, R.array.set_numplayers_codes);
                this.screen.settings.setNumPlayers(this.screen.context, playerCount);
                break;
            case 59:
                this.screen.settings.setGameCategory(this.screen.context, value);
                break;
            case 60:
            case 82:
            case 201:
                this.screen.settings.setGameSize(this.screen.context, value);
                break;
            case 80:
                this.screen.settings.setGameMode(this.screen.context, value);
                break;
            case 81:
                this.screen.settings.setGameCategory(this.screen.context, value);
                break;
        }
        // The dialog is dismissed for every buttonId, including ones that match no case.
        dialog.dismiss();
    }
}
