/*
 * Click handler that saves the owning ChangeLog's currentVersion under PREFS_VERSION_KEY in the
 * context's default shared preferences, using commit, which writes synchronously before onClick
 * returns.
 */
package com.drasator.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class VersionSaveListener implements DialogInterface.OnClickListener {
    final ChangeLog owner;

    VersionSaveListener(ChangeLog changeLog) {
        this.owner = changeLog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChangeLog changeLog = this.owner;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(changeLog.context).edit();
        edit.putString("PREFS_VERSION_KEY", changeLog.currentVersion);
        edit.commit();
    }
}
