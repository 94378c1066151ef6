// Stand-in for Firebase Analytics: sends nothing; keeps the events and screens it is given so that
// a run or a test can read them back; the user id it accepts and does not keep.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<LoggedEvent> events = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Every name is kept here, while the real logEvent drops events with invalid or reserved
        // names, such as names over 40 characters.
        events.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Recorded from any thread here, while the real setCurrentScreen ignores calls not made on
        // the main thread.
        screens.add(screenName);
    }

    public synchronized void setUserId(String id) {
    }

    // Read-back for runs and tests.

    /** Events in the order logged; each keeps a copy of its parameters. */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    /** Screen names in the order set. */
    public synchronized List<String> getScreens() {
        return new ArrayList<>(screens);
    }

    /** One logEvent call: its name and parameters. */
    public static final class LoggedEvent {
        private final String name;
        private final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }
    }
}
