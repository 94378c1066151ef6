/*
 * Checks change-password validation on one view model. Each check runs validatePasswords and then
 * reads validationResult. The fields are judged in form order: old, new, confirm. For each field,
 * emptiness is checked, then the eight-character minimum, and finally whether the confirmation
 * matches.
 */
package com.lanverex.lanverex.ui.useraccount.changepassword

import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.CONFIRMATION_PASSWORD_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.CONFIRMATION_PASSWORD_IS_INVALID
import com.lanverex.lanverex.callbacks.ValidationError.NEW_PASSWORD_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.NEW_PASSWORD_IS_INVALID
import com.lanverex.lanverex.callbacks.ValidationError.OLD_PASSWORD_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.OLD_PASSWORD_IS_INVALID
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangePasswordViewModelTest {

    @Test
    fun allThreeAreNeededPasswordsHaveEightCharactersAndTheConfirmationMatches() {
        // One instance is reused, and validationResult keeps only the last outcome, so it is read
        // right after each call.
        val passwords = MainComponent.instance.profileComponent.create(ChangePasswordViewModel::class.java)
        fun check(old: String, new: String, confirm: String): ValidationError =
                passwords.validatePasswords(old, new, confirm).let { passwords.validationResult }
        assertEquals(OLD_PASSWORD_IS_EMPTY, check("", "", ""))
        // The new password is a single space and still counts as empty. It is reported before the
        // empty confirmation because the new field comes first.
        assertEquals(NEW_PASSWORD_IS_EMPTY, check("secret123", " ", ""))
        assertEquals(CONFIRMATION_PASSWORD_IS_EMPTY, check("secret123", "newsecret", ""))
        // "secret1" has seven characters, one short of the minimum.
        assertEquals(OLD_PASSWORD_IS_INVALID, check("secret1", "newsecret", "newsecret"))
        assertEquals(NEW_PASSWORD_IS_INVALID, check("secret123", "newsecr", "newsecr"))
        // "newsecrets" is long enough, so the only fault is that it differs from the new password.
        assertEquals(CONFIRMATION_PASSWORD_IS_INVALID, check("secret123", "newsecret", "newsecrets"))
        assertEquals(ALL_GOOD, check("secret123", "newsecret", "newsecret"))
    }
}
