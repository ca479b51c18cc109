// Stand-in for Google Play services' (obfuscated) Preconditions: argument and state checks.
package com.google.android.gms.common.internal;

public final class c {
    private c() {
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void a(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
