/*
 * Runs a two-step password reset: the email is validated, a client-credentials token is obtained
 * through loginRepository, and the reset request is then sent with that token and its outcome
 * published as a result holder. The authInterceptor headers are shared state across the steps.
 * Form-encoded basic auth is set before login, replaced by the token after login, and cleared once
 * the reset call answers. isRequestInProgress spans both calls.
 */
package com.lanverex.lanverex.ui.onboarding.forgotpassword

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.SingleLiveEvent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.ForgotPasswordModel
import com.lanverex.lanverex.model.responseModels.LoginModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError

open class ForgotPasswordViewModel(private val userApiRepository: UserRepository, private val loginRepository: LoginRepository, private val authInterceptor: AuthInterceptor) : ViewModel() {

    /**
     * Set when login starts and cleared in each failure callback and in the reset success
     * callback.
     */
    private var isRequestInProgress = false // flag to prevent multiple requests while an ongoing request is still active

    /**
     * Receives success(true) or failure(error); callers see it only as read-only LiveData through
     * getResult.
     */
    private val forgotPasswordResult = SingleLiveEvent<ResultHolder<Boolean>>()

    /**
     * Holds the outcome of the latest validateEmail call.
     */
    var validationError = ValidationError.ALL_GOOD
        private set


    fun getResult(): LiveData<ResultHolder<Boolean>> {
        return forgotPasswordResult
    }

    fun requestPasswordReset(userEmail: String) {
        if (isRequestInProgress) return

        // The login step uses a fixed grant and scope, not the user's email.
        loginAndRequestReset(userEmail, "client_credentials", "partner.api.user")

    }

    fun validateEmail(username: String): Boolean {
        // Reset first so an error from an earlier call does not outlive a valid address. The empty
        // check runs before the format check, so "" gives EMAIL_IS_EMPTY.
        validationError = ValidationError.ALL_GOOD
        when {

            EmailValidator.isNotEmpty(username).not() -> {
                validationError = ValidationError.EMAIL_IS_EMPTY
            }

            EmailValidator.isValidEmail(username).not() -> {
                validationError = ValidationError.EMAIL_IS_INVALID
            }

            else -> {
                // Do nothing. Validations success.
            }

        }

        return validationError == ValidationError.ALL_GOOD
    }

    fun isEmailNotEmpty(username: String): Boolean {
        return EmailValidator.isNotEmpty(username)
    }

    private fun loginAndRequestReset(email: String, grantType: String, scope: String) {
        isRequestInProgress = true

        // We need to set header for login
        authInterceptor.setHeaders(LoginRepository.basicAuthHeader,
                "application/x-www-form-urlencoded")

        // The reset call starts only after login succeeds, because it needs the token header.
        loginRepository.loginWithGrant(grantType, scope, object : LoginRepository.LoginCallback {

            override fun onLoginSuccess(loginModel: LoginModel) {
                // Successfully retrieved login token

                // Now set the header for reset password verify
                authInterceptor.setHeaders(loginModel.tokenType + " " + loginModel.accessToken)

                sendResetEmail(email)


            }

            override fun onLoginFailure(error: Throwable) {
                // The flag is cleared before the failure is posted, so a retry from the observer
                // is accepted.
                isRequestInProgress = false
                forgotPasswordResult.value = ResultHolder.failure(error)

            }
        })
    }

    private fun sendResetEmail(email: String) {

        userApiRepository.forgotPassword(ForgotPasswordModel(email), object : UserRepository.ForgotPasswordCallback {
            override fun onSuccess() {
                isRequestInProgress = false
                forgotPasswordResult.value = ResultHolder.success(true)

                authInterceptor.clearHeaders()
            }

            override fun onError(error: Throwable) {
                isRequestInProgress = false
                forgotPasswordResult.value = ResultHolder.failure(error)

                authInterceptor.clearHeaders()
            }

        })
    }
}
