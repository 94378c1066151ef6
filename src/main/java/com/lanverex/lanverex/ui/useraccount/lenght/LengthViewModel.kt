/*
 * Holds the state for editing a length and sends the new value to UserRepository, publishing the
 * outcome as a ResultHolder<Boolean> LiveData. The activity sets length as the saved baseline and
 * calls validateLength before submitLength. On a failed check it reads validationResult.
 * isSubmitting drops new submits until the repository callback clears it.
 */
package com.lanverex.lanverex.ui.useraccount.lenght

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserLengthModel

class LengthViewModel
constructor(private val userApiRepository: UserRepository) : ViewModel() {

    private val lengthLiveData: MutableLiveData<ResultHolder<Boolean>> = MutableLiveData()

    private var isSubmitting: Boolean = false

    var length: String = ""

    var validationResult: ValidationError = ValidationError.ALL_GOOD
        private set

    fun getLengthResult(): LiveData<ResultHolder<Boolean>> = lengthLiveData

    fun submitLength(length: String) {
        if (!isSubmitting) {
            // The text is trimmed before parsing, so " 180 " is sent as 180.
            val lengthReq = UserLengthModel(length.trim().toInt())
            isSubmitting = true

            userApiRepository.updateLength(lengthReq, object : UserRepository.UserDataChangeCallback {
                override fun onSuccess() {
                    isSubmitting = false
                    lengthLiveData.value = ResultHolder.success(true)
                }

                override fun onError(error: Throwable) {
                    isSubmitting = false
                    lengthLiveData.value = ResultHolder.failure(error)
                }
            })
        }
    }

    fun isValidNewLength(length: String): Boolean {
        // With length "180", this returns false for "180" and for empty text, and true for "181".
        return !(length == this.length || !EmailValidator.isNotEmpty(length))
    }

    fun validateLength(length: String): Boolean {
        // The result is reset first so an earlier failure does not linger. The empty check wins
        // over the length check.
        validationResult = ValidationError.ALL_GOOD
        when {
            !EmailValidator.isNotEmpty(length) -> validationResult = ValidationError.LENGTH_IS_EMPTY
            !EmailValidator.isValidLength(length) -> validationResult = ValidationError.LENGTH_IS_INVALID
        }
        return validationResult == ValidationError.ALL_GOOD
    }
}
