/*
 * Click handler for a HelpDialog button whose onClick does nothing, so a press has no effect
 * beyond the dialog's own handling.
 */
package com.drasator.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    final HelpDialog owner;

    public NoOpClickListener(HelpDialog helpDialog) {
        this.owner = helpDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
