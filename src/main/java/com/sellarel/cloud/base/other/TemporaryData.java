/*
 * Keeps handed-over objects in one static HashMap guarded by the class lock, so screens and other
 * threads can pass values without serializing them.
 */
package com.sellarel.cloud.base.other;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide key to object store that screens use in place of Intent extras. get() takes the
 * entry out, so a value handed to a screen is read once; a screen that needs it again saves it back.
 */
public class TemporaryData {

    private static final Map<String, Object> DATA = new HashMap<>();

    private TemporaryData() {
    }

    public static synchronized void save(String key, Object value) {
        // A second save under the same key replaces the first value.
        DATA.put(key, value);
    }

    public static synchronized boolean containsKey(String key) {
        return DATA.containsKey(key);
    }

    public static synchronized Object get(String key) {
        // A second get of the same key returns null. A saved null also reads as null, but
        // containsKey reports that entry until get removes it.
        return DATA.remove(key);
    }
}
