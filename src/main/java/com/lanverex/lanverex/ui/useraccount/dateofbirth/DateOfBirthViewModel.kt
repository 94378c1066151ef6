/*
 * Sends a chosen date of birth to UserRepository and publishes the outcome through result, with
 * the submitting flag dropping new submissions until the pending one is answered. The screen
 * writes lastDateOfBirth with the currently stored text, and isChangedValidDate compares against
 * it.
 */
package com.lanverex.lanverex.ui.useraccount.dateofbirth

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserDateOfBirthModel
import org.threeten.bp.LocalDate

class DateOfBirthViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    private val dateOfBirthResult = MutableLiveData<ResultHolder<Boolean>>()

    /**
     * Only the activity writes this, after loading and after each successful submit;
     * submitDateOfBirth never updates it.
     */
    var lastDateOfBirth: String = ""

    private var submitting: Boolean = false

    val result: LiveData<ResultHolder<Boolean>>
        get() = dateOfBirthResult

    /**
     * Both callbacks clear the flag, so a failed request can be retried; calls made during a
     * pending request publish nothing.
     */
    fun submitDateOfBirth(dateOfBirth: LocalDate) {
        if (!submitting) {
            submitting = true
            val model = UserDateOfBirthModel(dateOfBirth)
            userApiRepository.updateDateOfBirth(model, object : UserRepository.UserDataChangeCallback {
                override fun onSuccess() {
                    submitting = false
                    dateOfBirthResult.setValue(ResultHolder.success(true))
                }

                override fun onError(error: Throwable) {
                    submitting = false
                    dateOfBirthResult.setValue(ResultHolder.failure(error))
                }
            })
        }
    }

    // A date is only submittable when it differs from the last stored one and is well formed
    fun isChangedValidDate(dateOfBirth: String): Boolean {
        return dateOfBirth != lastDateOfBirth && EmailValidator.isValidFormat(dateOfBirth)
    }

}
