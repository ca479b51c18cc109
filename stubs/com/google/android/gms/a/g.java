// Stand-in for the Google Analytics SDK's (obfuscated) hit builders: a screen-view builder (a) and an event builder (b).
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public final class g {
    private g() {
    }

    public static class a {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class b {
        private final Map<String, String> values = new HashMap<>();

        public b() {
            values.put("&t", "event");
        }

        public b a(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(values);
        }
    }
}
