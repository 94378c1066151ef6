/*
 * Checks name validation. The first name is judged fully before the last name. Each name is
 * trimmed, must not be empty and may have at most fifty characters.
 */
package com.lanverex.lanverex.ui.useraccount.name

import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.FIRST_NAME_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.FIRST_NAME_IS_TOO_LONG
import com.lanverex.lanverex.callbacks.ValidationError.LAST_NAME_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.LAST_NAME_IS_TOO_LONG
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NameViewModelTest {

    @Test
    fun bothNamesAreNeededWithAtMostFiftyCharactersFirstNameFirst() {
        val names = MainComponent.instance.profileComponent.create(NameViewModel::class.java)
        fun check(first: String, last: String) = names.validateNames(first, last).let { names.validationResult }
        // When both names are blank, only the first-name error is reported.
        assertEquals(FIRST_NAME_IS_EMPTY, check(" ", ""))
        assertEquals(FIRST_NAME_IS_TOO_LONG, check("A".repeat(51), "Jansen"))
        assertEquals(LAST_NAME_IS_EMPTY, check("Anna", " "))
        assertEquals(LAST_NAME_IS_TOO_LONG, check("Anna", "J".repeat(51)))
        // Fifty letters padded with spaces pass, so trimming happens before counting and fifty is
        // allowed.
        assertEquals(ALL_GOOD, check(" " + "A".repeat(50) + " ", "J".repeat(50)))
    }
}
