// Stand-in for Google Play services' Tasks: makes already-completed tasks for the local stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /** A task that has succeeded with the given result (may be null). */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(true, result, null);
    }

    /** A task that has failed with the given exception. */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(false, null, exception);
    }
}
