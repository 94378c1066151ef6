// Stand-in for Google Play services' GoogleApiClient: connect() succeeds at once, and the
// callbacks arrive on the main thread (posted to the main Looper). Set connectionFails to make
// connecting fail with a ConnectionResult the user must resolve.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** When true, every connect() ends in onConnectionFailed. Tests reset it. */
    public static volatile boolean connectionFails = false;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            // The API is dropped, while the real builder keeps it, and its build() rejects a
            // client that has no API added.
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks, failedListeners);
        }
    }

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connecting;
    private boolean connected;
    // Counts connect() calls, so an attempt ended by disconnect() reports nothing.
    private int attempt;

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks,
                            List<OnConnectionFailedListener> failedListeners) {
        this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
        this.failedListeners = new ArrayList<>(failedListeners);
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Does nothing while connecting or connected. */
    public synchronized void connect() {
        if (connecting || connected) return;
        connecting = true;
        final int thisAttempt = ++attempt;
        new Handler(Looper.getMainLooper()).post(() -> finishConnecting(thisAttempt));
    }

    public synchronized void disconnect() {
        connecting = false;
        connected = false;
    }

    private void finishConnecting(int thisAttempt) {
        boolean fails;
        synchronized (this) {
            if (!connecting || thisAttempt != attempt) return;
            connecting = false;
            fails = connectionFails;
            connected = !fails;
        }
        if (fails) {
            ConnectionResult result = new ConnectionResult();
            for (OnConnectionFailedListener listener : failedListeners) listener.onConnectionFailed(result);
        } else {
            for (ConnectionCallbacks callbacks : connectionCallbacks) callbacks.onConnected(null);
        }
    }
}
