/*
 * Drives sign-up as three chained asynchronous steps: a client-level token request, the user
 * registration call made with that token, then a normal password sign-in inherited from
 * SignInViewModel. The chain's single outcome is published through registrationResult, and the
 * registering flag blocks a second chain while one is running. Validation is separate and
 * synchronous, and register does not run it itself.
 */
package com.lanverex.lanverex.ui.onboarding.signup

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.error.ServerErrorParser
import com.lanverex.lanverex.model.requestModels.RegistrationModel
import com.lanverex.lanverex.model.responseModels.LoginModel
import com.lanverex.lanverex.ui.onboarding.signIn.SignInViewModel

class SignUpViewModel(private val userRepository: UserRepository,
					  private val authInterceptor: AuthInterceptor,
					  private val loginRepository: LoginRepository,
					  tokenRepository: AuthSession,
					  errorConverter: ServerErrorParser)
	: SignInViewModel(loginRepository, authInterceptor, tokenRepository, errorConverter) {

	/**
	 * Receives success(true) only after the new user is also signed in; a failure in any of the
	 * three steps posts failure carrying that step's error.
	 */
	private val registrationResult = MutableLiveData<ResultHolder<Boolean>>()

	fun getRegistrationLiveData(): LiveData<ResultHolder<Boolean>> {
		return registrationResult
	}

	/**
	 * Holds the first failed check from the latest validateRegistration call, and only that method
	 * changes it.
	 */
	var validationError = ValidationError.ALL_GOOD
		private set

	/**
	 * Set when a chain starts and cleared in each terminal callback, so register ignores calls
	 * until the current chain ends.
	 */
	private var registering = false

	/**
	 * Second step: puts the token from fetchClientToken into the auth header as "tokenType
	 * accessToken". A successful registration moves on to sign-in instead of reporting success
	 * itself.
	 */
	private fun registerWithToken(registration: RegistrationModel, tokenModel: LoginModel?) {
		registering = true
		authInterceptor.setHeaders("${tokenModel?.tokenType} ${tokenModel?.accessToken}")
		userRepository.registerUser(registration, object : UserRepository.RegistrationCallback {
			override fun onSuccess() {
				signInNewUser(registration)
			}

			override fun onError(error: Throwable) {
				registering = false
				registrationResult.value = ResultHolder.failure(error)
			}
		})
	}

	/**
	 * First step: switches the interceptor to the basic header with form-encoded content, then
	 * requests a token with the client-credentials grant and SCOPE instead of the user's
	 * credentials.
	 */
	private fun fetchClientToken(registration: RegistrationModel) {
		registering = true
		authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
		loginRepository.loginWithPassword(CLIENT_CREDENTIALS, SCOPE, DEFAULT_PASSWORD, DEFAULT_PASSWORD,
				object : LoginRepository.LoginCallback {
					override fun onLoginSuccess(loginModel: LoginModel) {
						registerWithToken(registration, loginModel)
					}

					override fun onLoginFailure(error: Throwable) {
						registering = false
						registrationResult.value = ResultHolder.failure(error)
					}
				})
	}

	/**
	 * The observer is attached before signInWithPassword so it catches the result of the inherited
	 * sign-in. It removes itself after the first change, so later sign-ins leave
	 * registrationResult alone. A null result and a failed result both end the chain as failure.
	 */
	private fun signInNewUser(model: RegistrationModel) {
		// Replaces the token header set in registerWithToken, because sign-in is sent with the
		// basic header, as the token request is.
		authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
		loginResult.observeForever(object : Observer<ResultHolder<LoginModel>> {
			override fun onChanged(result: ResultHolder<LoginModel>?) {
				if (result != null && result.isSuccess()) {
					registering = false
					registrationResult.value = ResultHolder.success(true)
				} else {
					registering = false
					registrationResult.value = ResultHolder.failure(result?.error)
				}
				loginResult.removeObserver(this)
			}
		})
		signInWithPassword(model.email, model.password)
	}

	/**
	 * Checks run in order and the first failure wins; for example, an empty first name plus a bad
	 * email gives FIRST_NAME_IS_EMPTY. Email and password are tested for emptiness before format,
	 * so an empty email reports EMAIL_IS_EMPTY, not EMAIL_IS_INVALID.
	 */
	fun validateRegistration(registration: RegistrationModel): Boolean {
		validationError = ValidationError.ALL_GOOD
		when {
			!EmailValidator.isNotEmpty(registration.firstName) ->
				validationError = ValidationError.FIRST_NAME_IS_EMPTY
			!EmailValidator.isNotEmpty(registration.lastName) ->
				validationError = ValidationError.LAST_NAME_IS_EMPTY
			!EmailValidator.isNotEmpty(registration.email) ->
				validationError = ValidationError.EMAIL_IS_EMPTY
			!EmailValidator.isValidEmail(registration.email) ->
				validationError = ValidationError.EMAIL_IS_INVALID
			!EmailValidator.isNotEmpty(registration.password) ->
				validationError = ValidationError.PASSWORD_IS_EMPTY
			!EmailValidator.isValidPassword(registration.password) ->
				validationError = ValidationError.PASSWORD_IS_INVALID
		}
		return validationError == ValidationError.ALL_GOOD
	}

	/**
	 * Only tests that all four fields are non-empty, with no format checks, and leaves
	 * validationError untouched.
	 */
	fun hasAllFields(registration: RegistrationModel): Boolean =
			EmailValidator.isNotEmpty(registration.firstName) && EmailValidator.isNotEmpty(registration.lastName)
					&& EmailValidator.isNotEmpty(registration.email) && EmailValidator.isNotEmpty(registration.password)

	/**
	 * Drops the call while a chain is running; otherwise it starts at the token request.
	 */
	fun register(registration: RegistrationModel) {
		if (!registering) {
			fetchClientToken(registration)
		}
	}

	companion object {
		private const val SCOPE = "partner.api.user"
		private const val CLIENT_CREDENTIALS = "client_credentials"
		private const val DEFAULT_PASSWORD = ""
	}
}
