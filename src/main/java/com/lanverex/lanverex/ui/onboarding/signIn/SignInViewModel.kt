/*
 * Runs the sign-in screen's login flow: credentials are checked locally, then sent to the login
 * repository under a basic auth header, and the outcome is published on loginResult as a success
 * or failure holder. A loading flag drops repeated sign-in calls while one request is pending. On
 * success with remember set, the session is stored and the interceptor switches to the returned
 * token header. Validation is separate and records the first failing rule in validationResult.
 */
package com.lanverex.lanverex.ui.onboarding.signIn

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.error.ServerErrorParser
import com.lanverex.lanverex.model.responseModels.LoginModel

open class SignInViewModel(
        private val loginRepository: LoginRepository,
        private val authInterceptor: AuthInterceptor,
        private val tokenRepository: AuthSession,
        val errorConverter: ServerErrorParser
) : ViewModel() {

    /**
     * Mutable backing holder, exposed read-only through loginResult so observers cannot post
     * results.
     */
    private val loginResultData = MutableLiveData<ResultHolder<LoginModel>>()

    var validationResult: ValidationError = ValidationError.ALL_GOOD
        private set

    val loginResult: LiveData<ResultHolder<LoginModel>>
        get() = loginResultData

    /**
     * Cleared in both callbacks, so a new sign-in is accepted only after the previous request
     * reports back.
     */
    private var loading = false

    private fun performSignIn(username: String, password: String, grantType: String, scope: String, remember: Boolean) {
        loading = true
        // Set before the call so the token request carries the client basic auth and form content
        // type.
        authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
        // The username is trimmed but the password is sent exactly as typed.
        loginRepository.loginWithPassword(grantType, scope, username.trim(), password, object : LoginRepository.LoginCallback {
            override fun onLoginSuccess(body: LoginModel) {
                // Without remember, the result is still published but no token is stored and the
                // header stays basic.
                if (remember)
                    saveLogin(body)
                loading = false
                loginResultData.value = ResultHolder.success(body)
            }

            override fun onLoginFailure(error: Throwable) {
                loading = false
                loginResultData.value = ResultHolder.failure(error)
            }
        })
    }

    fun saveLogin(body: LoginModel) {
        tokenRepository.saveLogin(body)
        // Later requests carry, for example, "Bearer abc" when tokenType is "Bearer" and
        // accessToken is "abc".
        authInterceptor.setHeaders("${body.tokenType} ${body.accessToken}")
    }

    fun signIn(username: String, password: String,  grantType: String, scope: String, remember: Boolean = true) {

        if (!loading) {
            performSignIn(username, password,  grantType, scope, remember)
        }
    }


    /**
     * @return True - if all is good. False - otherwise.
     */
    fun validateCredentials(username: String, password: String): Boolean {
        // Checks run in order and stop at the first failure, so an empty username gives
        // EMAIL_IS_EMPTY even when the password is also empty.
        validationResult =
                when {
                    !EmailValidator.isNotEmpty(username) -> ValidationError.EMAIL_IS_EMPTY
                    !EmailValidator.isValidEmail(username) -> ValidationError.EMAIL_IS_INVALID
                    !EmailValidator.isNotEmpty(password) -> ValidationError.PASSWORD_IS_EMPTY
                    !EmailValidator.isValidPassword(password) -> ValidationError.PASSWORD_IS_INVALID
                    else -> ValidationError.ALL_GOOD
                }
        return (validationResult == ValidationError.ALL_GOOD)
    }

    /**
     * Checks emptiness only and leaves validationResult unchanged.
     */
    fun areCredentialsValid(username: String, password: String): Boolean =
            EmailValidator.isNotEmpty(username) && EmailValidator.isNotEmpty(password)

    /**
     * Relies on the default remember = true, so a successful login here is always saved.
     */
    fun signInWithPassword(username: String, password: String) =
       signIn(username, password, "urn:example:password", "partner.api.user offline_access openid")

}
