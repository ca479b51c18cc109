/*
 * Drives MenuActivity under Robolectric to check when the change log appears. A first start shows
 * the short form with its extra negative button; pressing the positive button stores the version,
 * so a second start shows no log. The help dialog's negative button opens the full form, which
 * lacks that button and holds every version title.
 */
package com.drasator.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.MenuActivity;
import com.welmelor.matchpairs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeLogTest {

    /**
     * Matches by title text among all shown dialogs; the last showing match wins, and null means
     * none.
     */
    private static AlertDialog changeLogShown(MenuActivity activity) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && activity.getString(R.string.changelog_title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    @Test
    public void noticeShowsOncePerVersion() {
        MenuActivity first = Robolectric.buildActivity(MenuActivity.class).create().get();
        AlertDialog notice = changeLogShown(first);
        assertNotNull(notice);
        assertEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh ChangeLog rereads PREFS_VERSION_KEY from default preferences, so this checks
        // that the positive button saved the version.
        assertEquals("1.0", new ChangeLog(first).shownVersion);
        // Clearing the shown dialogs keeps the first activity's dialog from matching on the second
        // start.
        ShadowDialog.reset();
        MenuActivity second = Robolectric.buildActivity(MenuActivity.class).create().get();
        assertNull(changeLogShown(second));
    }

    @Test
    public void helpDialogOpensFullLog() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).create().get();
        // Clears what the menu showed at start, so getLatestDialog returns the help dialog.
        ShadowDialog.reset();
        AppGlobal.showHelpDialog(activity);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog full = changeLogShown(activity);
        assertNotNull(full);
        // getDialog(true) sets no negative button, so it is hidden.
        assertEquals(View.GONE, full.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        WebView log = (WebView) shadowOf(full).getView();
        // buildHtml turns a '%' line into a title div, so this expects a version line whose text
        // after the marker is Version 1.0.
        assertTrue(shadowOf(log).getLastLoadDataWithBaseURL().data.contains("<div class='title'>Version 1.0</div>"));
    }
}
