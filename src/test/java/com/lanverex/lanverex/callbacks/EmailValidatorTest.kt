/*
 * Covers EmailValidator's three checks: the e-mail format, a minimum password length of eight
 * characters, and a non-empty test that treats blank text as empty.
 */
package com.lanverex.lanverex.callbacks

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailValidatorTest {

    @Test
    fun emailNeedsANameAnAtAndADottedDomain() {
        assertTrue(EmailValidator.isValidEmail("sam@example.com"))
        // Spaces around the address are accepted, and so are dots, a hyphen and a plus in the name
        // part and a domain with several parts.
        assertTrue(EmailValidator.isValidEmail(" sam.de-vries+fit@mail.example.nl "))
        assertFalse(EmailValidator.isValidEmail("sam@example"))
        assertFalse(EmailValidator.isValidEmail("sam.example.com"))
        assertFalse(EmailValidator.isValidEmail("@example.com"))
        assertFalse(EmailValidator.isValidEmail("sam@@example.com"))
        assertFalse(EmailValidator.isValidEmail("sam smit@example.com"))
    }

    @Test
    fun passwordNeedsEightCharactersAndEmptyMeansBlank() {
        assertTrue(EmailValidator.isValidPassword("12345678"))
        // Seven characters is one short of the eight-character minimum, so it is refused.
        assertFalse(EmailValidator.isValidPassword("1234567"))
        // Whitespace alone and null both count as empty, while text with spaces around a letter
        // does not.
        assertFalse(EmailValidator.isNotEmpty("  "))
        assertFalse(EmailValidator.isNotEmpty(null))
        assertTrue(EmailValidator.isNotEmpty(" a "))
    }
}
