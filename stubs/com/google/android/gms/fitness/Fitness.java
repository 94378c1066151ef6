// Stand-in for Google Fit's Fitness: the entry points of the Fit APIs. Google Fit is a device
// service; the stand-in answers from FitnessStore, the steps a run or test put there.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Fitness {

    public static final Api HISTORY_API = new Api();
    public static final Api RECORDING_API = new Api();
    public static final Api CONFIG_API = new Api();

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();
    public static final ConfigApi ConfigApi = new ConfigApi();

    /** Calls need a client that is connected, or connecting (they are answered after it connects). */
    static void checkConnected(GoogleApiClient client) {
        if (client == null || !(client.isConnected() || client.isConnecting())) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
    }
}
