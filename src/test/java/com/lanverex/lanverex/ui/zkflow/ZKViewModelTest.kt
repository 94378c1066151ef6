/*
 * Checks the address rules of the flow's view model. The postal code is judged before the house
 * number. Blank values are empty. The postal code must be four digits not starting with zero, then
 * two letters, with an optional space and in either case. The house number must start with a
 * digit.
 */
package com.lanverex.lanverex.ui.zkflow

import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZKViewModelTest {

    @Test
    fun enteredAddressNeedsADutchPostalCodeThenAHouseNumberStartingWithADigit() {
        // This view model comes from the flow's own component, not the profile one.
        val viewModel = MainComponent.instance.zkFlowComponent.create(ZKViewModel::class.java)
        // Traced: blank postal codes give empty first, "0123 AB" and "1234 A" are invalid, and a
        // blank house number is empty. "a12" is invalid, while "12" and "12b" pass.
        val results = listOf("" to "", " " to "12", "0123 AB" to "12", "1234 A" to "12", "1234 AB" to " ", "1234ab" to "a12",
                "1234 AB" to "12", "1234ab" to "12b").map { (postalCode, houseNumber) ->
            viewModel.validateAddress(postalCode, houseNumber)
            // status holds only the latest outcome, so it is read right after each call.
            viewModel.status
        }
        assertEquals(listOf(ValidationError.POSTAL_CODE_IS_EMPTY, ValidationError.POSTAL_CODE_IS_EMPTY, ValidationError.POSTAL_CODE_IS_INVALID,
                ValidationError.POSTAL_CODE_IS_INVALID, ValidationError.HOUSE_NUMBER_IS_EMPTY, ValidationError.HOUSE_NUMBER_IS_INVALID,
                ValidationError.ALL_GOOD, ValidationError.ALL_GOOD), results)

        // Submit is offered only with postal code, house number and birth date filled in.
        assertEquals(listOf(true, false, false, false), listOf(listOf("1234 AB", "12", "17-05-1990"), listOf(" ", "12", "17-05-1990"),
                listOf("1234 AB", "", "17-05-1990"), listOf("1234 AB", "12", "")).map { viewModel.validateInput(it[0], it[1], it[2]) })
    }
}
