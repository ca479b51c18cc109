/*
 * Static helpers that return null or false when the source or value is null, and otherwise
 * delegate to the source.
 */
package com.google.android.gms.internal;

/**
 * Null-safe static helpers.
 */
@ws
public final class ll {

    public static lq a(ls source) {
        return source == null ? null : source.a();
    }

    public static boolean a(ls source, lq value, String... names) {
        return source != null && value != null && source.a(value, names);
    }
}
