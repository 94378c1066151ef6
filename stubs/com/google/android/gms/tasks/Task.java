// Stand-in for Google Play services' Task: the result of an operation. Every task here is made
// already complete (see Tasks); listeners are posted to the main thread, as the real one does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {

    private final boolean successful;
    private final TResult result;
    private final Exception exception;

    Task(boolean successful, TResult result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        post(null, () -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    /** The listener is dropped if the activity is destroyed before it runs. */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        if (successful) {
            post(activity, () -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    /** The listener is dropped if the activity is destroyed before it runs. */
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (!successful) {
            post(activity, () -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Activity activity, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // This stub checks only for a destroyed activity, while the real Task drops an
            // activity-scoped listener once the activity stops.
            if (activity == null || !activity.isDestroyed()) {
                call.run();
            }
        });
    }
}
