/*
 * Keeps the state of the account-deletion flow and hands its outcome to the activity.
 * deleteAccount sends the password through the user repository, allowing only one request at a
 * time. On success it clears the local session data and then posts success to resultLiveData,
 * which the activity observes as deleteResult; errors are posted as failures. validatePassword
 * records its verdict in passwordStatus, which the activity reads right after calling it. The
 * fitness client is connected and disconnected on request, and its connection callbacks do
 * nothing.
 */
package com.lanverex.lanverex.ui.useraccount.deleteaccount

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Bundle
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.DeleteAccountModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient

class DeleteAccountViewModel(private val userApiRepository: UserRepository,
                                          private val tokenRepository: AuthSession,
                                          private val authInterceptor: AuthInterceptor,
                                          private val sharedPrefsHelper: SharedPrefsHelper,
                                          private val googleFITRepository: FitStepsManager,
                                          private val backgroundActivityRepository: AlarmScheduler?) : ViewModel(),
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set before the request and cleared in both callbacks. A call made while a request is
     * outstanding is ignored, not queued.
     */
    private var submitting: Boolean = false
    private val resultLiveData: MutableLiveData<ResultHolder<Boolean>> = MutableLiveData()
    /**
     * Only validatePassword writes this; callers read it after validating.
     */
    var passwordStatus: ValidationError = ValidationError.ALL_GOOD
        private set
    /**
     * Runs only after the server confirms deletion. The alarm scheduler may be null and is then
     * skipped, and fitness is disabled only if the client is connected.
     */
    private fun clearAccountData() {
        authInterceptor.clearHeaders()
        tokenRepository.clearSession()
        sharedPrefsHelper.clear()
        backgroundActivityRepository?.cancelAlarms()
        if (googleFITRepository.isConnected) {
            googleFITRepository.disableFit()
        }
    }

    fun deleteAccount(password: String) {
        if (!submitting) {
            submitting = true
            // The callbacks assign resultLiveData.value directly, which LiveData allows only on
            // the main thread, so the repository must call back there.
            userApiRepository.deleteAccount(DeleteAccountModel(password), object : UserRepository.UserDataChangeCallback {
                override fun onSuccess() {
                    submitting = false
                    // Local data is wiped before success is posted, so the observer's restartApp
                    // runs with the data already cleared.
                    clearAccountData()
                    resultLiveData.value = ResultHolder.success(true)
                }

                override fun onError(error: Throwable) {
                    // On failure nothing local is cleared, so the user stays signed in and can
                    // retry.
                    submitting = false
                    resultLiveData.value = ResultHolder.failure(error)
                }
            })
        }
    }

    val deleteResult: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData

     /**
      * Only the emptiness check; it drives the submit button and skips isValidPassword.
      */
     fun isPasswordFilled(password: String) = EmailValidator.isNotEmpty(password)

    fun connectFitClient() {
        //Connect to the Google Fit client
        googleFITRepository.connect(this, this)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        //Do nothing
    }


    override fun onConnected(connectionHint: Bundle?) {
        //Do nothing
    }

    override fun onConnectionSuspended(cause: Int) {
        //Do nothing
    }

    fun disconnectFitClient() {
        googleFITRepository.disconnect()
    }

    /**
     * Validates the password and stores the result in [passwordStatus]
     *
     * @return true if the password is valid
     */
    fun validatePassword(password: String): Boolean {
        // Reset on each call. An empty string gives PASSWORD_IS_EMPTY and false. A non-empty
        // password rejected by isValidPassword gives PASSWORD_IS_INVALID and false. Anything else
        // gives ALL_GOOD and true.
        passwordStatus = ValidationError.ALL_GOOD

        // Validate password.
        if (!EmailValidator.isNotEmpty(password)) {
            passwordStatus = ValidationError.PASSWORD_IS_EMPTY
            return passwordStatus == ValidationError.ALL_GOOD
        } else if (!EmailValidator.isValidPassword(password)) {
            passwordStatus = ValidationError.PASSWORD_IS_INVALID
            return passwordStatus == ValidationError.ALL_GOOD
        }
        // Everything is OK
        return passwordStatus == ValidationError.ALL_GOOD
    }


}
