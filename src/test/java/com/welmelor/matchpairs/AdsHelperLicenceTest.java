/*
 * Each test starts from a new activity with the static licence state reset, then stores a licence
 * through AdsHelper.storeLicense or writes a hand-made record, and asks isLicensed.
 */
package com.welmelor.matchpairs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.drasator.dialogs.AppUtils;
import com.licensekit.codec.TextCipher;
import com.licensekit.codec.TextCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** AdsHelper's licence check: only a stored, matching, unexpired record turns ads off. */
@RunWith(RobolectricTestRunner.class)
public class AdsHelperLicenceTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        forgetLicenceState();
    }

    /** AdsHelper reads the record once per process; a new start reads it again. */
    private static void forgetLicenceState() throws Exception {
        // The field is private and static, so reflection sets it with a null instance.
        Field state = AdsHelper.class.getDeclaredField("licenseState");
        state.setAccessible(true);
        state.setInt(null, -1);
    }

    private void storeRecord(String deviceId, int expiry) {
        StringBuilder sb = new StringBuilder();
        // The record is device id, package name and expiry joined by '|', encrypted by TextCipher,
        // then encoded by TextCodec into the jdplib preferences.
        TextCipher.encrypt(deviceId + "|" + activity.getPackageName() + "|" + expiry, "YOUR_LICENSE_KEY", sb);
        activity.getSharedPreferences("jdplib", Context.MODE_PRIVATE).edit().putString("prp160119", TextCodec.encode(sb.toString())).commit();
    }

    @Test
    public void storedLicenceReadsBackAfterRestart() throws Exception {
        assertFalse(AdsHelper.isLicensed(activity));
        AdsHelper.storeLicense(activity);
        // Resetting forces a reread, so the assertion checks the stored record rather than a
        // cached answer.
        forgetLicenceState();
        assertTrue(AdsHelper.isLicensed(activity));
    }

    @Test
    public void recordOfAnotherDeviceIsUnlicensed() {
        // The expiry lies ahead of today, so only the device id fails to match.
        storeRecord("another-device", AppUtils.addToDate(AppUtils.getTodayDate(), 30, 0, 0));
        assertFalse(AdsHelper.isLicensed(activity));
    }

    @Test
    public void expiredRecordIsUnlicensed() {
        // The current device id with an expiry moved back from today, so only the date fails.
        storeRecord(AppUtils.getDeviceId(), AppUtils.addToDate(AppUtils.getTodayDate(), -1, 0, 0));
        assertFalse(AdsHelper.isLicensed(activity));
    }
}
