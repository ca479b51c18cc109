package com.drasator.dialogs;

import android.content.DialogInterface;

/**
 * Records the rate answer: yes (positive, -1) as 1, no (negative, -2) as 2 and maybe (neutral,
 * -3) as 3, the codes MenuActivity reads back. Yes also opens the store page.
 */
final class RateClickListener implements DialogInterface.OnClickListener {
    final RateDialogRunnable owner;

    RateClickListener(RateDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The answer is saved before the store page opens, so it is recorded even when opening the
        // page throws.
        OfferRateTracker.saveLastAction(this.owner.activity, -which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppUtils.openStorePage(this.owner.activity);
        }
    }
}
