// Stand-in for the Google Analytics SDK's (obfuscated) text helper: renders a map of values as text.
package com.google.android.gms.a;

import java.util.Map;

public final class q {
    private q() {
    }

    public static String a(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            text.append(text.length() > 0 ? ", " : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
