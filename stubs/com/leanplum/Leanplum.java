// Stand-in for the Leanplum SDK's Leanplum entry point: sends nothing; keeps the states advanced to,
// the events tracked and the push messages handed to it readable for runs and tests, and accepts
// the context, app id and key, start and user id without keeping them.
package com.leanplum;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leanplum {

    private static final List<Record> states = new ArrayList<>();
    private static final List<Record> events = new ArrayList<>();
    private static final List<Map<String, String>> pushes = new ArrayList<>();

    public static synchronized void setApplicationContext(Context applicationContext) {
    }

    public static synchronized void setAppIdForProductionMode(String id, String key) {
    }

    public static synchronized void start(Context startContext) {
    }

    /**
     * Keeps no user id, so records name no user; the library ties later events to the user set
     * here.
     */
    public static synchronized void setUserId(String id) {
    }

    public static synchronized void advanceTo(String state, Map<String, ?> params) {
        states.add(new Record(state, params));
    }

    public static synchronized void track(String event, Map<String, ?> params) {
        events.add(new Record(event, params));
    }

    public static synchronized void track(String event) {
        events.add(new Record(event, null));
    }

    /** A Leanplum push message's data, as the FCM messaging service hands it on. */
    static synchronized void pushReceived(Map<String, String> data) {
        pushes.add(Collections.unmodifiableMap(new HashMap<>(data)));
    }

    // Read-back for runs and tests.

    /** The data of the push messages handed to Leanplum, in order. */
    public static synchronized List<Map<String, String>> getReceivedPushes() {
        return new ArrayList<>(pushes);
    }

    /** advanceTo calls, in order. */
    public static synchronized List<Record> getStates() {
        return new ArrayList<>(states);
    }

    /** track calls, in order. */
    public static synchronized List<Record> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    /** One advanceTo or track call: the state or event name and a copy of its parameters. */
    public static final class Record {
        private final String name;
        private final Map<String, Object> params;

        Record(String name, Map<String, ?> params) {
            this.name = name;
            this.params = params == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, Object>(params));
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}
