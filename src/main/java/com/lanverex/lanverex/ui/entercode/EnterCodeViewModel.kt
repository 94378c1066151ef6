/*
 * Validates the entered code with EmailValidator.isNotEmpty; only validateCode records its outcome
 * in validationError.
 */
package com.lanverex.lanverex.ui.entercode

import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.ValidationError

class EnterCodeViewModel : ViewModel() {

    var validationError: ValidationError = ValidationError.ALL_GOOD
        private set

    fun isCodeValid(code: String): Boolean {
        return EmailValidator.isNotEmpty(code)
    }

    fun validateCode(code: String): Boolean {
        // The reset means an error left by an earlier call does not persist. After "" gives
        // CODE_IS_EMPTY, a later "abc" yields ALL_GOOD.
        validationError = ValidationError.ALL_GOOD
        if (!EmailValidator.isNotEmpty(code)) validationError = ValidationError.CODE_IS_EMPTY
        return validationError == ValidationError.ALL_GOOD
    }

}
