// Stand-in for the Google Analytics SDK's (obfuscated) tracker: keeps its set values and sends no hit anywhere.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public final class i {
    private final Map<String, String> values = new HashMap<>();

    i(String trackingId) {
        values.put("&tid", trackingId);
    }

    /** Sets a value that goes with every later hit. */
    public void a(String key, String value) {
        values.put(key, value);
    }

    /** Would send a hit made of the set values and the given ones; this stand-in sends nothing. */
    public void a(Map<String, String> hit) {
    }
}
