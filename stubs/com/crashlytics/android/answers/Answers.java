// Stand-in for Crashlytics' Answers kit, which Maven Central does not serve: it accepts the
// messages and exceptions it is given and sends nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void log(String message) {
    }

    public void logException(Throwable throwable) {
    }
}
