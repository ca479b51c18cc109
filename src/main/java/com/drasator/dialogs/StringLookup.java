/*
 * Wraps StringLookupMap, a HashMap from integer resource IDs to string keys; get yields null for
 * an unknown ID, and put returns the key just stored rather than any previous one.
 */
package com.drasator.dialogs;

import java.util.HashMap;

public final class StringLookup {

    public static final class StringLookupMap {
        private HashMap<Integer, String> map = new HashMap<>();

        public final String get(int resId) {
            return this.map.get(resId);
        }

        public final String put(int resId, String resKey) {
            this.map.put(resId, resKey);
            return resKey;
        }
    }
}
