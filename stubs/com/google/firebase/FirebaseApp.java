// Stand-in for Firebase's FirebaseApp: only holds the application Context that the remote-config
// stand-in needs to read its XML defaults. Call initializeApp(Context) at app start (the real SDK
// does it through a content provider, which Robolectric does not install).
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Each call replaces the previous app, so a new Application (e.g. per test) takes over. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Replacing an earlier app is allowed here, while the real initializeApp throws once a
        // default app exists.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "FirebaseApp is not initialized: call FirebaseApp.initializeApp(Context) first");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
