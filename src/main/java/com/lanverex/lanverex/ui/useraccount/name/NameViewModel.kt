/*
 * Holds the state for editing a name: the last saved names as a baseline, the latest validation
 * result, and a LiveData that carries the outcome of the update request. Validation and the enable
 * check depend only on their arguments and the baseline. requestNameChange sends trimmed names to
 * UserRepository and posts success or failure to the LiveData.
 */
package com.lanverex.lanverex.ui.useraccount.name

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.FIRST_NAME_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.FIRST_NAME_IS_TOO_LONG
import com.lanverex.lanverex.callbacks.ValidationError.LAST_NAME_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.LAST_NAME_IS_TOO_LONG
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.requestModels.UserNameModel

class NameViewModel(userApiRepository: UserRepository) : ViewModel() {

    /**
     * Written through value, which LiveData allows only on the main thread, so the repository
     * callbacks must run there.
     */
    private val liveResult = MutableLiveData<ResultHolder<Boolean>>()
    private val repository: UserRepository = userApiRepository
    /**
     * Baseline names, set by the activity at start and after each successful save;
     * requestNameChange does not update them.
     */
    var firstName = ""
    var lastName = ""
    /**
     * Meaningful only right after validateNames; it holds the first failed check or ALL_GOOD.
     */
    var validationResult: ValidationError = ALL_GOOD
        private set
    /**
     * Cleared in both callbacks; if the repository never calls back, every later request is
     * ignored.
     */
    private var requestInProgress = false

    fun getResult(): LiveData<ResultHolder<Boolean>> = liveResult

    fun requestNameChange(firstName: String, lastName: String) {
        // Ignore new requests while one is still running
        if (!requestInProgress) {
            requestInProgress = true
            // Names are trimmed only here, so " Ann " is sent as "Ann", while validation and
            // canSubmit see the untrimmed text.
            repository.updateName(UserNameModel(firstName.trim(), lastName.trim()),
                    object : UserRepository.UserDataChangeCallback {
                        override fun onSuccess() {
                            requestInProgress = false
                            liveResult.value = ResultHolder.success(true)
                        }

                        override fun onError(error: Throwable) {
                            requestInProgress = false
                            liveResult.value = ResultHolder.failure(error)
                        }
                    })
        }
    }

    /**
     * True only when at least one name differs from the baseline and both are non-empty; length
     * limits are left to validateNames.
     */
    fun canSubmit(firstName: String, lastName: String): Boolean =
            (firstName != this.firstName || lastName != this.lastName) &&
                    EmailValidator.isNotEmpty(firstName) && EmailValidator.isNotEmpty(lastName)

    fun validateNames(firstName: String, lastName: String): Boolean {
        // Reset first so an earlier error cannot carry over. The first name is checked before the
        // last name, and for each the empty check comes before the length check. Example: ("", "")
        // gives FIRST_NAME_IS_EMPTY and ("Ann", "") gives LAST_NAME_IS_EMPTY.
        validationResult = ALL_GOOD
        if (!EmailValidator.isNotEmpty(firstName)) {
            validationResult = FIRST_NAME_IS_EMPTY
        } else if (!EmailValidator.isFirstNameWithinLimit(firstName)) {
            validationResult = FIRST_NAME_IS_TOO_LONG
        } else if (!EmailValidator.isNotEmpty(lastName)) {
            validationResult = LAST_NAME_IS_EMPTY
        } else if (!EmailValidator.isLastNameWithinLimit(lastName)) {
            validationResult = LAST_NAME_IS_TOO_LONG
        }
        return validationResult == ALL_GOOD
    }
}
