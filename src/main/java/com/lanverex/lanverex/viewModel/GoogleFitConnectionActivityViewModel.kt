/*
 * Drives the Google Fit connection held by FitStepsManager and reports its state to observers. The
 * view model passes itself as both the connection callback and the failure listener. Each connect
 * outcome therefore lands in onConnected, onConnectionSuspended or onConnectionFailed, and each of
 * these publishes a ConnectionFailState on fitStatus. A failure can be passed to
 * resolveConnectionError, and the activity then forwards its result to handleActivityResult, which
 * reconnects on RESULT_OK.
 */
package com.lanverex.lanverex.viewModel

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.IntentSender
import android.os.Bundle
import com.lanverex.lanverex.dashboard.ConnectionFailState
import com.lanverex.lanverex.dashboard.GoogleConnectionFail
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.googlefit.GoogleConnectionViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient

class GoogleFitConnectionActivityViewModel(
    private val googleFITRepository:FitStepsManager
) : GoogleConnectionViewModel(),
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Returns true while a connect attempt is still pending as well as after it has succeeded.
     */
    fun isGoogleFitConnected()=googleFITRepository.isConnecting || googleFITRepository.isConnected

    // 1001 is the request code of the Google Play resolution flow
    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // Connecting only when neither connecting nor connected avoids a second request
                // after the resolution succeeds.
                if (!googleFITRepository.isConnecting&&!googleFITRepository.isConnected) {
                    googleFITRepository.connect(this,this)
                }
            } else if (resultCode == RESULT_CANCELED) {
                connectionStatus.setValue(ResultHolder.success(true))
            }
        }
    }
    fun resolveConnectionError(connectionResult:ConnectionResult, activity: Activity) {
        try {
            val apiAvailability = GoogleApiAvailability.getInstance()
            val status = apiAvailability.isGooglePlayServicesAvailable(activity)
            // A Play services problem the user can fix gets the Play services error dialog; any
            // other case starts the resolution carried by the failed ConnectionResult.
            if (apiAvailability.isUserResolvableError(status)) {
                apiAvailability.showErrorDialogFragment(activity, status, 1001)
            } else {
                connectionResult.startResolutionForResult(activity, 1001)
            }
        } catch (e: IntentSender.SendIntentException) {
            // If the resolution intent cannot be sent, the exception is only logged, so no
            // activity result follows and fitStatus keeps the failure state.
            Logger.debug("ConnectionFailure", e.toString())
        }
    }
    fun connect(){
        googleFITRepository.connect(this,this)
    }
    fun disconnect(){
        googleFITRepository.disconnect()
    }


    override fun onConnected(bundle: Bundle?) {
        // Success sets the first flag true with an empty GoogleConnectionFail; suspension sets
        // only the third flag, and failure carries the ConnectionResult inside
        // GoogleConnectionFail.
        fitStatus.setValue(ResultHolder.success(ConnectionFailState(true,GoogleConnectionFail(false,null),false)))
    }

    override fun onConnectionSuspended(cause: Int) {
        fitStatus.setValue(ResultHolder.success(ConnectionFailState(false,GoogleConnectionFail(false,null),true)))
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        fitStatus.setValue(ResultHolder.success(ConnectionFailState(false,
                GoogleConnectionFail(true,connectionResult),false)))
    }
}
