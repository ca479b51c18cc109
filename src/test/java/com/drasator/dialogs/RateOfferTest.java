/*
 * Tests the three answers to the rate offer. answer calls markGood threshold times, presses Back
 * on the menu and clicks one button of the offer dialog. RateClickListener stores -which, so yes,
 * no and later are saved as 1, 2 and 3. offeredOnRestart ages the saved answer and reads
 * offerShown of a new menu start.
 */
package com.drasator.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateOfferTest {

    /** Plays enough good games, presses Back on the menu and answers the rate offer. */
    private static MenuActivity answer(int which) {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).create().get();
        OfferRateTracker tracker = ((AppGlobal) activity.getApplicationContext()).settings;
        // Reaching the threshold is what makes the Back press show the offer.
        for (int i = 0; i < tracker.threshold; i++) tracker.markGood();
        ShadowDialog.reset();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the menu again, optionally as if hoursLater hours had passed since the answer. */
    private static boolean offeredOnRestart(MenuActivity activity, int hoursLater) {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("gameofferrate", 0);
        // Subtracting hoursLater makes the answer look that many hours older; 0 leaves it as
        // saved. The change persists, so later calls add to it.
        prefs.edit().putInt("last_hours", prefs.getInt("last_hours", 0) - hoursLater).commit();
        MenuActivity next = Robolectric.buildActivity(MenuActivity.class).create().get();
        return ((AppGlobal) next.getApplicationContext()).settings.offerShown;
    }

    @Test
    public void yesOpensStoreAndIsNotOfferedAgain() {
        // Yes must start a view intent for this package's store details page.
        MenuActivity activity = answer(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
        assertFalse(offeredOnRestart(activity, 0));
    }

    @Test
    public void noIsNeverOfferedAgain() {
        MenuActivity activity = answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 121 hours is past the 120-hour wait that later uses, so no stays off even then.
        assertFalse(offeredOnRestart(activity, 121));
    }

    @Test
    public void laterIsOfferedAgainAfter120Hours() {
        MenuActivity activity = answer(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(offeredOnRestart(activity, 0));
        // The first call ages nothing and expects no offer; the second ages the answer by 121
        // hours, just over 120, and expects one.
        assertTrue(offeredOnRestart(activity, 121));
    }
}
