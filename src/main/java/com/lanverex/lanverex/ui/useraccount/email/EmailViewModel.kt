/*
 * Holds the state for changing the account email: input validation, a guard against duplicate
 * change requests, and two LiveData channels. One channel carries the change-request outcome and
 * the other the key-verification outcome. requestEmailChange and verifyEmail forward to the
 * UserRepository, whose callbacks publish a ResultHolder success or failure. validateEmail records
 * why a check failed in validationResult for the caller to read afterwards. isNewValidEmail
 * compares input against email, which the activity keeps as the current address.
 */
package com.lanverex.lanverex.ui.useraccount.email

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.SingleLiveEvent
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.ChangeEmail
import com.lanverex.lanverex.model.requestModels.ChangeEmailRequest

class EmailViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    private val resultLiveData = MutableLiveData<ResultHolder<Boolean>>()
    private val verificationEvent = SingleLiveEvent<ResultHolder<Boolean>>()

    /**
     * True while a change request is pending; further calls are dropped until either callback
     * clears it.
     */
    private var isRequestInFlight = false
    /**
     * Written only by validateEmail and read by callers after it returns false.
     */
    var validationResult = ValidationError.ALL_GOOD
        private set

    // Current email address of the account, used to detect an unchanged input
    var email = ""

    /**
     * Live data where the result of request email change is sent
     */
    val result: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData

    val verificationResult: LiveData<ResultHolder<Boolean>>
        get() = verificationEvent

    /**
     * Send request to change the account's email address
     */
    fun requestEmailChange(email: String?) {
        if (!isRequestInFlight) {
            isRequestInFlight = true
            userApiRepository.requestEmailChange(ChangeEmailRequest(email), object : UserRepository.UserDataChangeCallback {
                override fun onSuccess() {
                    isRequestInFlight = false
                    // setValue must run on the main thread, so the repository has to deliver these
                    // callbacks there.
                    resultLiveData.setValue(ResultHolder.success(true))
                }

                override fun onError(error: Throwable) {
                    isRequestInFlight = false
                    resultLiveData.setValue(ResultHolder.failure(error))
                }
            })
        }
    }

    /**
     * Send verification key to confirm the email change
     */
    fun verifyEmail(verificationKey: String) {
        // Unlike requestEmailChange there is no pending-request guard, so each call sends a
        // request.
        userApiRepository.changeEmail(ChangeEmail(verificationKey), object : UserRepository.UserDataChangeCallback {
            override fun onSuccess() {
                verificationEvent.setValue(ResultHolder.success(true))
            }

            override fun onError(error: Throwable) {
                verificationEvent.setValue(ResultHolder.failure(error))
            }
        })
    }

    fun validateEmail(email: String): Boolean { //returns true if this email is valid
        // Resetting first keeps an earlier failure from surviving a passing check. Blank input is
        // tested before format, so "   " yields EMAIL_IS_EMPTY.
        validationResult = ValidationError.ALL_GOOD
        if (email.isBlank()) {
            validationResult = ValidationError.EMAIL_IS_EMPTY
        } else if (!EmailValidator.isValidEmail(email)) {
            validationResult = ValidationError.EMAIL_IS_INVALID
        }
        return validationResult == ValidationError.ALL_GOOD
    }

    fun isNewValidEmail(email: String): Boolean {
        return email != this.email && EmailValidator.isValidEmail(email)
    }
}
