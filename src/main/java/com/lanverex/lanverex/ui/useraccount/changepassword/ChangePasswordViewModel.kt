/*
 * Backs a change-password screen: it checks the three password fields and sends the old and new
 * password to UserRepository, publishing the outcome through result. Callers read validationResult
 * after validatePasswords returns false to learn which check failed, and call changePassword once
 * validation passes. The submitting flag drops further calls until the repository answers.
 */
package com.lanverex.lanverex.ui.useraccount.changepassword

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserChangePassword

class ChangePasswordViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    /**
     * Holds the last outcome: a success always carries true, and a failure carries the error
     * passed to onError by the repository.
     */
    private val resultLiveData = MutableLiveData<ResultHolder<Boolean>>()

    // Guards against sending a second request while one is still running
    private var submitting: Boolean = false

    var validationResult = ValidationError.ALL_GOOD
        private set

    val result: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData

    /**
     * Calls made while a request is pending are dropped and publish nothing; both callbacks clear
     * the flag, so the next call goes through even after a failure.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        if (!submitting) {
            submitting = true

            val model = UserChangePassword(oldPassword, newPassword)
            userApiRepository.changePassword(model, object : UserRepository.UserDataChangeCallback {
                override fun onSuccess() {
                    submitting = false
                    resultLiveData.setValue(ResultHolder.success(true))
                }

                override fun onError(error: Throwable) {
                    submitting = false
                    resultLiveData.setValue(ResultHolder.failure(error))
                }
            })
        }
    }

    /**
     * Runs only the isNotEmpty check on each field and stores nothing, unlike validatePasswords.
     */
    fun areAllFilled(oldPassword: String, newPassword: String, confirmPassword: String): Boolean {
        return EmailValidator.isNotEmpty(oldPassword)
                && EmailValidator.isNotEmpty(newPassword)
                && EmailValidator.isNotEmpty(confirmPassword)
    }

    // The first failing check decides which error is kept in validationResult
    fun validatePasswords(oldPassword: String, newPassword: String, confirmPassword: String): Boolean {
        // Reset first so an error from an earlier call is not reported again. Example: an empty
        // old password with a mismatched confirmation yields OLD_PASSWORD_IS_EMPTY, because the
        // emptiness checks come before the format and match checks.
        validationResult = ValidationError.ALL_GOOD

        if (!EmailValidator.isNotEmpty(oldPassword)) {
            validationResult = ValidationError.OLD_PASSWORD_IS_EMPTY
        } else if (!EmailValidator.isNotEmpty(newPassword)) {
            validationResult = ValidationError.NEW_PASSWORD_IS_EMPTY
        } else if (!EmailValidator.isNotEmpty(confirmPassword)) {
            validationResult = ValidationError.CONFIRMATION_PASSWORD_IS_EMPTY
        } else if (!EmailValidator.isValidPassword(oldPassword)) {
            validationResult = ValidationError.OLD_PASSWORD_IS_INVALID
        } else if (!EmailValidator.isValidPassword(newPassword)) {
            validationResult = ValidationError.NEW_PASSWORD_IS_INVALID
        } else if (newPassword != confirmPassword) {
            validationResult = ValidationError.CONFIRMATION_PASSWORD_IS_INVALID
        }
        return validationResult == ValidationError.ALL_GOOD
    }

}
