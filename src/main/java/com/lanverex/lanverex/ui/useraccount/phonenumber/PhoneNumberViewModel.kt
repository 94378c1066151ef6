package com.lanverex.lanverex.ui.useraccount.phonenumber

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserPhoneNumberModel

/**
 * ViewModel providing data for [PhoneNumberActivity].
 *
 * @property userApiRepository implementation of [UserRepository] to store data.
 * @property validationResult phone number validation result of one of [ValidationError] types.
 */
class PhoneNumberViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    private val resultLiveData = MutableLiveData<ResultHolder<Boolean>>()

    /**
     * Set while an update request is in flight. Cleared in both callbacks.
     */
    private var requestPending = false

    /**
     * Baseline for change detection, set by the activity from the displayed number.
     */
    var savedPhoneNumber: String = ""

    var validationResult = ValidationError.ALL_GOOD
        private set

    val result: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData

    /**
     * Sends change phone number request to the [UserRepository] and notifies [result] observers
     * about the request result.
     *
     * @param phoneNumber new phone number.
     */
    fun requestPhoneNumberChange(phoneNumber: String) {
        // Ignores calls while a request is in flight so the same change is not sent twice.
        if (requestPending) {
            return
        }
        requestPending = true
        // Only the submitted value is trimmed; comparison and validation use the raw text.
        val phoneNumberUpdate = UserPhoneNumberModel(phoneNumber.trim())

        userApiRepository.updatePhoneNumber(phoneNumberUpdate, object : UserRepository.UserDataChangeCallback {
            override fun onSuccess() {
                requestPending = false
                resultLiveData.value = ResultHolder.success(true)
            }

            override fun onError(error: Throwable) {
                requestPending = false
                resultLiveData.value = ResultHolder.failure(error)
            }
        })
    }

    /**
     * @param phoneNumber changed phone number.
     * @return true if the [phoneNumber] parameter differs from [savedPhoneNumber] object and
     * is not empty.
     */
    fun isPhoneNumberChanged(phoneNumber: String): Boolean {
        // Example: with saved "123", input "123" or "" gives false and "1234" gives true.
        return phoneNumber != savedPhoneNumber && EmailValidator.isNotEmpty(phoneNumber)
    }

    /**
     * Validates entered phone number.
     *
     * @param phoneNumber the phone number to be validated.
     *
     * @return true if the phone number is valid. Otherwise, returns false.
     */
    fun validatePhoneNumber(phoneNumber: String): Boolean {
        // Reset first so an earlier failure is not returned for a valid number.
        validationResult = ValidationError.ALL_GOOD
        if (!EmailValidator.isNotEmpty(phoneNumber)) {
            validationResult = ValidationError.PHONE_NUMBER_IS_EMPTY
        } else if (!EmailValidator.isValidPhoneNumber(phoneNumber)) {
            validationResult = ValidationError.PHONE_NUMBER_INVALID
        }
        return validationResult == ValidationError.ALL_GOOD
    }
}
