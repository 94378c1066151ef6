/*
 * Logs the user out on the server and, only after the server confirms, erases the local session
 * and preferences, publishing the outcome through logoutResult. logout() starts a request only
 * when none is in flight. requestLogout swaps the interceptor's headers for the logout call. The
 * callback then either restores the session header or wipes local data before posting the result.
 * The class also opens and closes the fit manager's connection, passing itself as connection
 * listeners whose handlers are empty.
 */
package com.lanverex.lanverex.ui.useraccount

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Bundle
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

class LogoutViewModel(
        private val tokenRepository: AuthSession,
        private val loginRepository: LoginRepository,
        private val authInterceptor: AuthInterceptor,
        private val sharedPrefsHelper: SharedPrefsHelper,
        private val googleFitRepository: FitStepsManager,
        private val backgroundActivities: AlarmScheduler?

) : ViewModel(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set true when a request starts and reset to false on every path that ends it (failure,
     * success, no token), so logout() ignores repeated taps only while a call is pending.
     */
    private var loggingOut = false
    private val logoutLiveData = MutableLiveData<ResultHolder<Boolean>>()
    /**
     * Read-only view of logoutLiveData; observers get a failure holder or success(true).
     */
    val logoutResult: LiveData<ResultHolder<Boolean>>
        get() = logoutLiveData

    // Clears the session and preferences, keeping only the overlay flags and the last sync date.
    private fun wipeLocalData() {
        authInterceptor.clearHeaders()
        tokenRepository.clearSession()
        // These values must be read before clear() below, since reading afterwards would only
        // return the defaults.
        val shown = sharedPrefsHelper.getBoolean("APP_INTRO_OVERLAY_SHOWN", false)
        val shownState = sharedPrefsHelper.getInt("APP_INTRO_OVERLAY_SHOWN_STATE", 0)
        val coach = sharedPrefsHelper.getBoolean("coach_detail_overlay", false)
        val coachNonB2b = sharedPrefsHelper.getBoolean("coach_detail_overlay_non_b2b", false)
        val lastSyncDate = sharedPrefsHelper.getLong("last_sync_date", 0L)
        sharedPrefsHelper.clear()
        sharedPrefsHelper.putBoolean("APP_INTRO_OVERLAY_SHOWN", shown)
        sharedPrefsHelper.putInt("APP_INTRO_OVERLAY_SHOWN_STATE", shownState)
        sharedPrefsHelper.putBoolean("coach_detail_overlay", coach)
        sharedPrefsHelper.putBoolean("coach_detail_overlay_non_b2b", coachNonB2b)
        sharedPrefsHelper.putLong("last_sync_date",lastSyncDate)
        // The scheduler is nullable, so alarm cancelling is skipped when none was supplied.
        backgroundActivities?.cancelAlarms()
        // disableFit is called only on a connected manager.
        if (googleFitRepository.isConnected) {
            googleFitRepository.disableFit()
        }
    }

    private fun requestLogout() {
        loggingOut = true
        val accessToken = tokenRepository.accessToken
        if (accessToken != null) {
            // Headers are replaced before the call so the logout request carries the basic auth
            // header and a form content type instead of the session header.
            authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
            loginRepository.logout(accessToken, object : LoginRepository.LogoutCallback {
                override fun onLogoutFailure(error: Throwable) {
                    // The session is still intact after a failed logout, so its authorization
                    // header is put back for later requests.
                    authInterceptor.setHeaders(tokenRepository.authorizationHeader)
                    loggingOut = false
                    logoutLiveData.value = ResultHolder.failure<Boolean>(error)
                }

                override fun onLogoutSuccess() {
                    // Local data is wiped before success is posted, so observers reacting to the
                    // result already see a cleared session.
                    wipeLocalData()
                    loggingOut = false
                    logoutLiveData.value = ResultHolder.success(true)
                }
            })
        } else {
            // Without a token no request is made, and the failure is posted at once.
            loggingOut = false
            logoutLiveData.value = ResultHolder.failure<Boolean>(IllegalStateException("No access token found"))
        }
    }

    fun logout() {
        if (!loggingOut) {
            requestLogout()
        }
    }

    fun connectGoogleFit() {
        googleFitRepository.connect(this, this)
    }

    fun disconnectGoogleFit() {
        googleFitRepository.disconnect()
    }

    /**
     * The connection callbacks are required by the listener interfaces but do nothing.
     */
    override fun onConnected(bundle: Bundle?) {
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }
}
