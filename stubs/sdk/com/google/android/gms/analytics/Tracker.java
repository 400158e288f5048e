// Stand-in for Google Analytics of Google Play services (outside SDK, not served by a registry here): a tracker keeps what it is set and each hit it is sent, with those values merged in.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final Map<String, String> values = new HashMap<String, String>();
    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    public boolean advertisingIdCollection;
    public long sessionTimeout;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(values);
        merged.putAll(hit);
        sent.add(merged);
    }
}
