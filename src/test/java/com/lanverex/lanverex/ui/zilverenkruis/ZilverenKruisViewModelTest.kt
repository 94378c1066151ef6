/*
 * Checks insurance number rules on one view model. Input is trimmed; blank is empty, and anything
 * but exactly nine digits is invalid. isValidNewNumber also rejects the number already saved.
 */
package com.lanverex.lanverex.ui.zilverenkruis

import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZilverenKruisViewModelTest {

    @Test
    fun insuranceNumberMustBeNineDigitsAndDifferFromTheSavedOne() {
        val viewModel = MainComponent.instance.profileComponent.create(ZilverenKruisViewModel::class.java)
        // Traced in order: "" and "   " are empty. Eight digits, ten digits, and eight digits plus
        // a letter are invalid. Nine digits pass with or without spaces around them.
        val results = listOf("", "   ", "12345678", "1234567890", "12345678a", "123456789", " 123456789 ").map {
            viewModel.validate(it)
            viewModel.validationResult
        }
        assertEquals(listOf(ValidationError.ZILVEREN_KRUIS_NUMBER_EMPTY, ValidationError.ZILVEREN_KRUIS_NUMBER_EMPTY,
                ValidationError.ZILVEREN_KRUIS_NUMBER_INVALID, ValidationError.ZILVEREN_KRUIS_NUMBER_INVALID,
                ValidationError.ZILVEREN_KRUIS_NUMBER_INVALID, ValidationError.ALL_GOOD, ValidationError.ALL_GOOD), results)

        // With a current number set, the same number and a blank both give false, and a different
        // nine-digit number gives true.
        viewModel.currentNumber = "123456789"
        assertEquals(listOf(false, false, true), listOf("123456789", " ", "987654321").map { viewModel.isValidNewNumber(it) })
    }
}
