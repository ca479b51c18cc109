// Stand-in for Google Play services' (obfuscated) marker annotation on internal classes.
package com.google.android.gms.internal;

public @interface ws {
}
