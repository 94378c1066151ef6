/*
 * Checks the length validator. The value is trimmed, must be a whole number, and must lie between
 * 50 and 250 inclusive. A blank value gives LENGTH_IS_EMPTY, and every other failure gives
 * LENGTH_IS_INVALID.
 */
package com.lanverex.lanverex.ui.useraccount.lenght

import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.LENGTH_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.LENGTH_IS_INVALID
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LengthViewModelTest {

    @Test
    fun lengthIsWholeCentimetresFromFiftyToTwoHundredFifty() {
        val length = MainComponent.instance.profileComponent.create(LengthViewModel::class.java)
        fun check(value: String) = length.validateLength(value).let { length.validationResult }
        assertEquals(LENGTH_IS_EMPTY, check(" "))
        assertEquals(LENGTH_IS_INVALID, check("abc"))
        // A decimal point is rejected even though the value is in range.
        assertEquals(LENGTH_IS_INVALID, check("180.5"))
        // 49 and 251 are the first values outside the range on each side.
        assertEquals(LENGTH_IS_INVALID, check("49"))
        assertEquals(LENGTH_IS_INVALID, check("251"))
        assertEquals(ALL_GOOD, check("50"))
        // Spaces around 250 are trimmed before the number is read, so the upper bound passes.
        assertEquals(ALL_GOOD, check(" 250 "))
    }
}
