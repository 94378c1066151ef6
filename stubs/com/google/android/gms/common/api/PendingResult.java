// Stand-in for Google Play services' PendingResult: the result of an API call, handed to its
// callback on the main thread (posted to the main Looper, as the real service answers later).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        // Each call posts again in this stub, while the real PendingResult throws on a second
        // callback.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
