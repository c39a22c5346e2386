// Stand-in for the crash-report library's Crashlytics: keeps the last value set for each key in
// memory; nothing is sent anywhere.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    private static final Map<String, String> keys = new HashMap<>();

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }
}
