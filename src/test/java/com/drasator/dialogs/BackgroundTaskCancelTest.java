/*
 * Checks that cancelling the progress dialog of a BackgroundTaskDialog makes onResult report -6,
 * not the 0 the background work returns. The latch holds the worker until after the cancel, so the
 * cancel always comes first.
 */
package com.drasator.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskCancelTest {

    @Test
    public void cancellingTheProgressDialogReportsCancelled() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // A one-element array lets the anonymous task write the result; 0 means nothing was
        // reported yet.
        final int[] status = {0};
        BackgroundTaskDialog task = new BackgroundTaskDialog() {
            @Override
            public int runInBackground() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
                return 0;
            }

            @Override
            public void onResult(int result) {
                status[0] = result;
            }
        };
        task.show(Robolectric.buildActivity(Activity.class).setup().get(), "wait");
        shadowOf(Looper.getMainLooper()).idle();
        task.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        release.countDown();
        // Polls up to 100 times 20 ms, about two seconds, idling the main looper so anything the
        // worker posted runs.
        for (int i = 0; i < 100 && status[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-6, status[0]);
    }
}
