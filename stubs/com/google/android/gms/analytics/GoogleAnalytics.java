// Stand-in for Google Analytics' GoogleAnalytics: hands out Trackers and keeps every hit they
// send in sentHits, where a run or test reads them. Nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    /**
     * Hits sent by any Tracker, oldest first. Each is the tracker's fields ("&cd" screen name,
     * "&uid" user id) plus the hit's own ("&t" hit type; for events "&ec" category, "&ea" action,
     * "&el" label, "&ev" value). Tests clear it.
     */
    public static final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<>());

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** The configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
