/*
 * Click handler that calls getDialog(true) on its owning ChangeLog and shows whatever dialog that
 * call returns.
 */
package com.drasator.dialogs;

import android.content.DialogInterface;

final class ShowConsentListener implements DialogInterface.OnClickListener {
    final ChangeLog owner;

    ShowConsentListener(ChangeLog changeLog) {
        this.owner = changeLog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.getDialog(true).show();
    }
}
