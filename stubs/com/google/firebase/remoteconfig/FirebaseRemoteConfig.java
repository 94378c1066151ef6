// Stand-in for Firebase Remote Config: the values are the defaults read from the app's XML defaults
// resource (<defaultsMap><entry><key>..</key><value>..</value></entry>..), overlaid by the values
// last fetched and activated. What a fetch returns (the console's values) is set with
// setServerValues; none by default.
// setDefaults reads the resource through FirebaseApp's Context, so FirebaseApp.initializeApp(Context)
// must have run before.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;
    private static final Map<String, String> serverValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Made without FirebaseApp; the library's getInstance fails when the default app was not
        // initialized.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Nothing to configure locally. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Replaces the defaults with the entries of the XML defaults resource. */
    public void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value != null ? value : "");
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read remote config defaults " + resourceId, e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    /** The values a fetch returns from now on (the console's values); an empty map publishes none. */
    public static void setServerValues(Map<String, String> published) {
        synchronized (serverValues) {
            serverValues.clear();
            serverValues.putAll(published);
        }
    }

    /** Succeeds at once with the server's values, kept until activateFetched. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (serverValues) {
            fetched = new HashMap<>(serverValues);
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when nothing was fetched since. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    /** The activated value, else the default, or "" for an unknown key. */
    public synchronized String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value != null ? value : "";
    }

    /** The value as a long, or 0 for an unknown key or a value that is not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** True for "true", "1", "yes", "y" or "on" (any case); false otherwise. */
    public boolean getBoolean(String key) {
        // The library also reads "t" as true; here it gives false.
        switch (getString(key).trim().toLowerCase(Locale.ROOT)) {
            case "true":
            case "1":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }
}
