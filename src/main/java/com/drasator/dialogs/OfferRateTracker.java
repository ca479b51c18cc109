/*
 * Keeps a net good/bad counter for a rating offer and persists the user's last answer to it in the
 * gameofferrate preferences.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

public final class OfferRateTracker {
    public boolean debugEnabled = false;
    public String tag = "";
    public int threshold = 5;
    public boolean offerShown = false;
    /**
     * Net score: markGood adds one and markBad subtracts one, so it can go negative.
     */
    public int status = 0;

    static void saveLastAction(Activity activity, int action) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("gameofferrate", Activity.MODE_PRIVATE).edit();
        editor.putInt("last_action", action);
        // Action 3 also records the current hour count as last_hours; commit writes synchronously.
        if (action == 3) {
            editor.putInt("last_hours", currentHours());
        }
        editor.commit();
    }

    public OfferRateTracker() {
    }

    public OfferRateTracker(byte unused) {
        this.threshold = 5;
    }

    public static int currentHours() {
        // Whole hours since the epoch; for example, 7,200,000 ms gives 2.
        return (int) (System.currentTimeMillis() / 3600000);
    }

    public final void markGood() {
        this.status++;
        if (this.debugEnabled) {
            Log.d(this.tag, "OFFER_RATE. SetGood. status_good_bad=" + this.status);
        }
    }

    public final void markBad() {
        this.status--;
        if (this.debugEnabled) {
            Log.d(this.tag, "OFFER_RATE. SetBad. status_good_bad=" + this.status);
        }
    }
}
