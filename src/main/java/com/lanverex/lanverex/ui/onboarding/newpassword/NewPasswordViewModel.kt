/*
 * Sets a new password in two network steps: a client-credentials login obtains a token, then the
 * password reset is sent with the verification key. Each finished attempt posts a single
 * ResultHolder to result. authInterceptor holds shared header state: basic auth for the login,
 * then the received token, cleared once the reset ends. inProgress blocks overlapping submits.
 * isInputValid drives the button, while validate runs ordered checks and records the first failure
 * in passwordStatus.
 */
package com.lanverex.lanverex.ui.onboarding.newpassword

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.SingleLiveEvent
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.NewPasswordModel
import com.lanverex.lanverex.model.responseModels.LoginModel

open class NewPasswordViewModel(userApiRepository: UserRepository,
                                loginRepository: LoginRepository, authInterceptor: AuthInterceptor)
    : ViewModel() {

    private var inProgress = false

    var passwordStatus = ValidationError.ALL_GOOD
        private set

    private val userRepository = userApiRepository
    private val loginRepository = loginRepository
    private val authInterceptor = authInterceptor

    private val result = SingleLiveEvent<ResultHolder<Boolean>>()

    // Obtains a client token first, then sends the new password with it
    private fun authenticate(newPw: String, verificationKey: String, grantType: String, scope: String) {
        // This is cleared in every terminal callback, so a later submit can proceed.
        inProgress = true
        // The token request uses basic auth with a form-encoded body.
        authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
        loginRepository.loginWithGrant(grantType, scope, object : LoginRepository.LoginCallback {
            override fun onLoginSuccess(loginModel: LoginModel) {
                // The header joins type and token with a space; for example, tokenType "Bearer"
                // and accessToken "abc" give "Bearer abc".
                authInterceptor.setHeaders("${loginModel.tokenType} ${loginModel.accessToken}")
                // The reset is started only from the login success callback, so it always carries
                // the fresh token.
                changePassword(newPw, verificationKey)
            }

            override fun onLoginFailure(error: Throwable) {
                inProgress = false
                result.value = ResultHolder.failure(error)
            }
        })
    }

    private fun changePassword(newPw: String, verificationKey: String) {
        userRepository.resetPassword(NewPasswordModel(newPw, verificationKey), object : UserRepository.ForgotPasswordCallback {
            override fun onSuccess() {
                inProgress = false
                result.value = ResultHolder.success(true)
                // Headers are cleared after the result is posted on both outcomes, so later
                // requests don't reuse the client token.
                authInterceptor.clearHeaders()
            }

            override fun onError(error: Throwable) {
                inProgress = false
                result.value = ResultHolder.failure(error)
                authInterceptor.clearHeaders()
            }
        })
    }

    /**
     * While a request is in flight, further calls are ignored, so a double tap sends one request.
     */
    fun submit(newPw: String, verificationKey: String) {
        if (!inProgress) {
            authenticate(newPw, verificationKey, "client_credentials", "partner.api.user")
        }
    }

    fun getResultLiveData(): LiveData<ResultHolder<Boolean>> {
        return result
    }

    /**
     * This only checks that both are non-empty; format and equality are left to validate.
     */
    fun isInputValid(password: String, passwordConfirm: String): Boolean {
        return EmailValidator.isNotEmpty(password)
                && EmailValidator.isNotEmpty(passwordConfirm)
    }

    fun validate(password: String, passwordConfirm: String): Boolean {
        // The status is reset so a result from an earlier call doesn't linger. The checks run in
        // order and the first failure wins; for example, "abc" with an empty confirmation gives
        // CONFIRMATION_PASSWORD_IS_EMPTY before the format is checked.
        passwordStatus = ValidationError.ALL_GOOD
        if (!EmailValidator.isNotEmpty(password)) {
            passwordStatus = ValidationError.NEW_PASSWORD_IS_EMPTY
        } else if (!EmailValidator.isNotEmpty(passwordConfirm)) {
            passwordStatus = ValidationError.CONFIRMATION_PASSWORD_IS_EMPTY
        } else if (!EmailValidator.isValidPassword(password)) {
            passwordStatus = ValidationError.NEW_PASSWORD_IS_INVALID
        } else if (password != passwordConfirm) {
            passwordStatus = ValidationError.CONFIRMATION_PASSWORD_IS_INVALID
        }
        return (passwordStatus == ValidationError.ALL_GOOD)
    }
}
