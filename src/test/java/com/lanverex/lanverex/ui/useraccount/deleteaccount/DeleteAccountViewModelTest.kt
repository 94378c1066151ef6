/*
 * Checks the password rule applied before the delete request is sent. A blank password is empty,
 * fewer than eight characters is invalid, and eight or more is accepted.
 */
package com.lanverex.lanverex.ui.useraccount.deleteaccount

import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.PASSWORD_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.PASSWORD_IS_INVALID
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteAccountViewModelTest {

    @Test
    fun passwordIsNeededWithEightCharactersBeforeAskingTheServer() {
        val delete = MainComponent.instance.profileComponent.create(DeleteAccountViewModel::class.java)
        fun check(password: String) = delete.validatePassword(password).let { delete.passwordStatus }
        // A single space counts as empty.
        assertEquals(PASSWORD_IS_EMPTY, check(" "))
        // Seven characters fail and eight pass, so eight is the inclusive minimum.
        assertEquals(PASSWORD_IS_INVALID, check("secret1"))
        assertEquals(ALL_GOOD, check("secret12"))
    }
}
