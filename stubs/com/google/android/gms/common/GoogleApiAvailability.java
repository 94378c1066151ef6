// Stand-in for Google Play services' GoogleApiAvailability: Play services are always present
// and up to date here, so there is never an availability error to resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false here, while the real method is true for codes such as SERVICE_MISSING or
        // SERVICE_VERSION_UPDATE_REQUIRED.
        return false;
    }

    /** No dialog exists for the stand-in's errors; returns false (nothing shown). */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return false;
    }
}
