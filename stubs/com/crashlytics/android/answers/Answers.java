// Stand-in for Crashlytics' Answers kit, which Maven Central does not serve: it keeps the
// messages and exceptions it is given, where a run or a test can read them.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;
import java.util.ArrayList;
import java.util.List;

public class Answers extends Kit {

    private static final Answers instance = new Answers();

    public final List<String> messages = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public void log(String message) {
        messages.add(message);
    }

    public void logException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
