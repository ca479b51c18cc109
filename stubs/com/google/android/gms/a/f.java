// Stand-in for the Google Analytics SDK's (obfuscated) analytics entry point: hands out trackers; sends nothing.
package com.google.android.gms.a;

import android.content.Context;

public final class f {
    private static f instance;

    private f() {
    }

    /** The one analytics instance of the process. */
    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** A new tracker for the given tracking id. */
    public i a(String trackingId) {
        return new i(trackingId);
    }
}
