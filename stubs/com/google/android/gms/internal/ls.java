// Stand-in for Google Play services' (obfuscated) source of lq values.
package com.google.android.gms.internal;

public interface ls {
    lq a();

    boolean a(lq value, String... names);
}
