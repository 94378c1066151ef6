// Stand-in for Google Fit's RecordingApi: subscribing succeeds; the device's steps come from
// FitnessStore whether or not the app subscribed.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

public class RecordingApi {

    RecordingApi() {
    }

    public PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
        Fitness.checkConnected(client);
        return new PendingResult<>(new Status());
    }
}
