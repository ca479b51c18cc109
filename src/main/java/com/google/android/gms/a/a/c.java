/*
 * Keeps string key/value pairs and copies them into a fresh map whose keys each start with a
 * caller-given prefix.
 */
package com.google.android.gms.a.a;

import com.google.android.gms.a.q;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a set of values, allowing them to be sent with a specific namespace.
 */
public final class c {
    Map<String, String> a = new HashMap<>();

    public final Map<String, String> a(String prefix) {
        Map<String, String> prefixed = new HashMap<>();
        for (Map.Entry<String, String> entry : a.entrySet()) {
            String normalizedPrefix = String.valueOf(prefix);
            String property = String.valueOf(entry.getKey());
            // With prefix "p", key "2" yields "p2" and an empty key yields "p"; String.valueOf
            // renders a null prefix or key as "null".
            String mapKey = property.length() > 0 ? normalizedPrefix.concat(property) : normalizedPrefix;
            prefixed.put(mapKey, entry.getValue());
        }
        return prefixed;
    }

    @Override
    public final String toString() {
        return q.a(a);
    }
}
