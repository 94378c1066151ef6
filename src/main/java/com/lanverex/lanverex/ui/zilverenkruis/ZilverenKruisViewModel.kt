/*
 * Holds the state for editing the insurance number: the last accepted value, the latest validation
 * outcome, and an observable result of the update request. Callers run validate before submit.
 * submit sends the trimmed number through UserRepository and publishes either success or the error
 * to result.
 */
package com.lanverex.lanverex.ui.zilverenkruis

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserZilverenKruisModel

class ZilverenKruisViewModel(private val userApiRepository: UserRepository): ViewModel() {
    private val resultLiveData: MutableLiveData<ResultHolder<Boolean>> = MutableLiveData()
    /**
     * Set while a request is in flight; a second submit during that time is dropped and produces
     * no result.
     */
    private var isSubmitting = false
    /**
     * Compared against the untrimmed field text, so " 123" counts as new even when "123" is
     * current.
     */
    var currentNumber = ""
    var validationResult = ValidationError.ALL_GOOD
        private set
    val result: LiveData<ResultHolder<Boolean>>
        get() = resultLiveData

    /**
     * Checks only that the value changed and is non-empty, not its format; format errors surface
     * when validate runs on submit.
     */
    fun isValidNewNumber(number: String) = number != currentNumber && EmailValidator.isNotEmpty(number)

    fun validate(number: String): Boolean {
        // Reset first so a previous failure does not linger. The empty check comes before the
        // format check, so "" reports EMPTY rather than INVALID.
        validationResult = ValidationError.ALL_GOOD
        if (!EmailValidator.isNotEmpty(number))
            validationResult = ValidationError.ZILVEREN_KRUIS_NUMBER_EMPTY
        else if (!EmailValidator.isValidInsuranceNumber(number))
            validationResult = ValidationError.ZILVEREN_KRUIS_NUMBER_INVALID
        return validationResult == ValidationError.ALL_GOOD
    }

    fun submit(zilverenKruisNumber: String) {
        if (!isSubmitting) {
            isSubmitting = true
            // Trimming applies only to the request, not to currentNumber.
            userApiRepository.updateZilverenKruis(UserZilverenKruisModel(zilverenKruisNumber.trim()),
                    object : UserRepository.UserDataChangeCallback {
                        override fun onSuccess() {
                            // Both callbacks clear the flag before publishing, so a new submit can
                            // start once a result arrives.
                            isSubmitting = false
                            resultLiveData.value = ResultHolder.success(true)
                        }

                        override fun onError(error: Throwable) {
                            isSubmitting = false
                            resultLiveData.value = ResultHolder.failure(error)
                        }
                    })
        }
    }
}
