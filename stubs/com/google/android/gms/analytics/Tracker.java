// Stand-in for Google Analytics' Tracker: keeps the fields set on it and adds each hit it sends,
// together with those fields, to GoogleAnalytics.sentHits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        // Kept at once here, while the real Tracker queues hits for a later dispatch.
        GoogleAnalytics.sentHits.add(sent);
    }
}
