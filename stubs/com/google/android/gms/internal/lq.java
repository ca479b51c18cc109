// Stand-in for Google Play services' (obfuscated) opaque value type that ls hands out.
package com.google.android.gms.internal;

public interface lq {
}
