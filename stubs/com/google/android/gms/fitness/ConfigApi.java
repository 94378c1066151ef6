// Stand-in for Google Fit's ConfigApi: disabling Fit for the app succeeds; the device's steps in
// FitnessStore stay.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {

    ConfigApi() {
    }

    public PendingResult<Status> disableFit(GoogleApiClient client) {
        Fitness.checkConnected(client);
        return new PendingResult<>(new Status());
    }
}
