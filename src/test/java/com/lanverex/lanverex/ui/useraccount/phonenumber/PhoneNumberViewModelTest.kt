/*
 * Checks phone number validation. A blank value is empty. Otherwise only digits, a leading plus,
 * spaces and dashes are allowed, with ten to fifteen digits in all.
 */
package com.lanverex.lanverex.ui.useraccount.phonenumber

import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.PHONE_NUMBER_INVALID
import com.lanverex.lanverex.callbacks.ValidationError.PHONE_NUMBER_IS_EMPTY
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneNumberViewModelTest {

    @Test
    fun phoneNumberHasTenToFifteenDigitsWithPlusSpacesAndDashes() {
        val phone = MainComponent.instance.profileComponent.create(PhoneNumberViewModel::class.java)
        fun check(value: String) = phone.validatePhoneNumber(value).let { phone.validationResult }
        assertEquals(PHONE_NUMBER_IS_EMPTY, check("  "))
        // This has nine digits, one short.
        assertEquals(PHONE_NUMBER_INVALID, check("06-1234567"))
        // A letter makes the number invalid even with ten digits.
        assertEquals(PHONE_NUMBER_INVALID, check("0612345678x"))
        // This has sixteen digits: 2, 1, 4, 4 and 5 in its groups.
        assertEquals(PHONE_NUMBER_INVALID, check("+31 6 1234 5678 90123"))
        assertEquals(ALL_GOOD, check("06-12345678"))
        // This has eleven digits, so a plus and spaces are accepted.
        assertEquals(ALL_GOOD, check("+31 6 1234 5678"))
    }
}
