// Stand-in for the Leanplum SDK's LeanplumActivityHelper: accepts the application it is given and
// registers no lifecycle callbacks.
package com.leanplum;

import android.app.Application;

public class LeanplumActivityHelper {

    public static synchronized void enableLifecycleCallbacks(Application app) {
    }
}
