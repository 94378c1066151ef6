// Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient did not
// connect. The stand-in's only failure is one the user must resolve (sign in and grant access).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

    /** Play services are present and usable. */
    public static final int SUCCESS = 0;

    /** Action of the intent the stand-in starts as its resolution screen. */
    public static final String ACTION_RESOLVE = "com.google.android.gms.common.stand_in.RESOLVE_CONNECTION";

    /**
     * Starts the resolution screen for a result with the given request code. Nothing answers it:
     * a run or test answers it (RESULT_OK or RESULT_CANCELED) as the user would.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // This stub starts a plain Intent with its own action, where the real ConnectionResult
        // sends its resolution PendingIntent through startIntentSenderForResult.
        activity.startActivityForResult(new Intent(ACTION_RESOLVE), requestCode);
    }
}
