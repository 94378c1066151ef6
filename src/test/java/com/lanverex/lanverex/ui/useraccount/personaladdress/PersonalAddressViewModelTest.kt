/*
 * Checks the personal address view model in two ways. Validation reports the first faulty field in
 * form order: street, house number, postal code, city. Saving sends a trimmed address in which the
 * house number is split into its leading digits and the rest. The save test registers and signs in
 * a user, then reads the stored address back from the server.
 */
package com.lanverex.lanverex.ui.useraccount.personaladdress

import com.lanverex.lanverex.callbacks.ValidationError.ALL_GOOD
import com.lanverex.lanverex.callbacks.ValidationError.CITY_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.HOUSE_NUMBER_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.HOUSE_NUMBER_IS_INVALID
import com.lanverex.lanverex.callbacks.ValidationError.POSTAL_CODE_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.POSTAL_CODE_IS_INVALID
import com.lanverex.lanverex.callbacks.ValidationError.STREET_IS_EMPTY
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonalAddressViewModelTest : ServerTest() {

    /**
     * JUnit builds a new test object for each test, so each test gets a fresh view model.
     */
    private val address = MainComponent.instance.profileComponent.create(PersonalAddressViewModel::class.java)

    @Test
    fun addressPartsAreCheckedInFormOrderWithADutchPostalCode() {
        fun check(street: String, number: String, postalCode: String, city: String) =
                address.validate(street, number, postalCode, city).let { address.validationResult }
        assertEquals(STREET_IS_EMPTY, check(" ", "", "", ""))
        assertEquals(HOUSE_NUMBER_IS_EMPTY, check("Main street", "", "", ""))
        // The house number must start with a digit: "b12" fails while "12b" passes.
        assertEquals(HOUSE_NUMBER_IS_INVALID, check("Main street", "b12", "", ""))
        assertEquals(POSTAL_CODE_IS_EMPTY, check("Main street", "12b", " ", ""))
        // A postal code starting with zero is rejected.
        assertEquals(POSTAL_CODE_IS_INVALID, check("Main street", "12b", "0123 AB", ""))
        // A postal code needs two letters, so one letter fails.
        assertEquals(POSTAL_CODE_IS_INVALID, check("Main street", "12b", "1234 A", ""))
        // Lowercase letters without a space pass the postal code check, so the error moves on to
        // the empty city.
        assertEquals(CITY_IS_EMPTY, check("Main street", "12b", "1234ab", ""))
        assertEquals(ALL_GOOD, check("Main street", "12b", "1234 AB", "Utrecht"))
    }

    @Test
    fun houseNumberIsSentAsItsDigitsAndTheAdditionAfterThem() {
        AppTesting.registerUser("address@example.com", "secret123")
        AppTesting.signIn("address@example.com", "secret123")
        address.save(" Main street ", " 12 bis ", "1234 AB", "Utrecht")
        // Saving is asynchronous, and a non-null result value marks that it finished.
        AppTesting.waitUntil { address.result.value != null }
        // " 12 bis " is stored as "12" and "bis", and the street loses its padding.
        val saved = AccountTesting.user().getJSONObject("address")
        assertEquals(listOf("Main street", "12", "bis", "1234 AB", "Utrecht"),
                listOf("street", "houseNumber", "houseNumberPostfix", "postalCode", "city").map { saved.getString(it) })
    }
}
