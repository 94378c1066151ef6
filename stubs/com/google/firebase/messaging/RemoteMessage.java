// Stand-in for Firebase Cloud Messaging's RemoteMessage, read from a Bundle in the message's
// wire form: notification title/body under "gcm.notification.title"/"gcm.notification.body",
// every other string entry (outside the "gcm."/"google." keys) is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String TITLE_KEY = "gcm.notification.title";
    private static final String BODY_KEY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // The keys from, collapse_key and message_type stay in the data here; the library's
            // getData leaves them out.
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** Null when the message has neither a notification title nor body. */
    public Notification getNotification() {
        String title = bundle.getString(TITLE_KEY);
        String body = bundle.getString(BODY_KEY);
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
