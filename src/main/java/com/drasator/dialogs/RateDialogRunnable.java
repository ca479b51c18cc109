/*
 * Runnable that, when run, shows an AlertDialog asking the user to rate, with a title, icon,
 * question text and yes, no and maybe buttons taken from fixed resources.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.welmelor.matchpairs.R;

public final class RateDialogRunnable implements Runnable {
    final Activity activity;
    final int iconResId;
    final int maybeResId;
    final int noResId;
    final int questionResId;
    final OfferRateTracker rate;
    final int titleResId;
    final int yesResId;

    public RateDialogRunnable(OfferRateTracker rate, Activity activity) {
        this.rate = rate;
        this.activity = activity;
        this.titleResId = R.string.offerratetitle;
        this.iconResId = R.drawable.icorate;
        this.questionResId = R.string.offerratequestion;
        this.yesResId = R.string.offerrateyes;
        this.noResId = R.string.offerrateno;
        this.maybeResId = R.string.offerratemaybe;
    }

    @Override
    public final void run() {
        // One RateClickListener built from this runnable serves all three buttons. Each click
        // passes its own button constant as which, and the listener can reach rate and activity
        // through this runnable.
        RateClickListener listener = new RateClickListener(this);
        new AlertDialog.Builder(this.activity).setTitle(this.titleResId).setIcon(this.iconResId).setMessage(this.questionResId).setPositiveButton(this.yesResId, listener).setNegativeButton(this.noResId, listener).setNeutralButton(this.maybeResId, listener).show();
    }
}
