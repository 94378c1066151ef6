// Stand-in for the Leanplum SDK's LeanplumActivityHelper: only records that lifecycle callbacks
// were enabled for the application.
package com.leanplum;

import android.app.Application;

public class LeanplumActivityHelper {

    private static Application application;

    public static synchronized void enableLifecycleCallbacks(Application app) {
        application = app;
    }

    /** Read-back: the application passed to enableLifecycleCallbacks, or null. */
    public static synchronized Application getLifecycleCallbacksApplication() {
        return application;
    }
}
