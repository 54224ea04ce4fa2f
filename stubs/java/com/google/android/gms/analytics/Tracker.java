// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker), which needs
// Google Play services on the device. It keeps the tracker's fields (screen name), merges them
// into each hit and writes the hit to Logcat.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "GAv4";
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        Log.d(TAG, "hit " + hit);
    }
}
