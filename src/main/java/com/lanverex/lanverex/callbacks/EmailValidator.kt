/*
 * Holds stateless checks that each return true when one form field's text is acceptable. They use
 * Android's Patterns, regular expressions, integer parsing and ThreeTen date parsing. The checks
 * share only the constants and the date formatter, so they can be called in any order.
 */
package com.lanverex.lanverex.callbacks

import android.util.Patterns
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/**
 * The input rules of the app's forms. Every check takes the text as typed.
 */
object EmailValidator {

    private const val MIN_PASSWORD_LENGTH = 8
    private const val MAX_NAME_LENGTH = 50
    private val dateFormat = DateTimeFormatter.ofPattern("dd-MM-yyyy")

    /**
     * Null, empty and whitespace-only text all count as empty, and isCityValid relies on this.
     */
    fun isNotEmpty(value: String?) = !value.isNullOrBlank()

    /**
     * Surrounding spaces are trimmed first, and then the pattern must match the whole text.
     */
    fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * A password has at least eight characters.
     */
    fun isValidPassword(password: String) = password.length >= MIN_PASSWORD_LENGTH

    /**
     * A length in whole centimetres, from 50 to 250.
     */
    fun isValidLength(length: String) = length.trim().toIntOrNull() in 50..250

    /**
     * A date written as dd-MM-yyyy, as the date screens show it.
     */
    fun isValidFormat(date: String) = try {
        // Text the formatter cannot parse throws DateTimeParseException and yields false. The text
        // is not trimmed, so a trailing space fails.
        LocalDate.parse(date, dateFormat)
        true
    } catch (e: DateTimeParseException) {
        false
    }

    /**
     * An insurance number of nine digits.
     */
    fun isValidInsuranceNumber(number: String) = number.trim().matches(Regex("\\d{9}"))

    /**
     * A house number starts with a digit: "12", "12a".
     */
    fun isValidHouseNumber(houseNumber: String) = houseNumber.trim().matches(Regex("\\d+.*"))

    /**
     * A Dutch postal code: four digits, the first not zero, then two letters: "1234 AB", "1234ab".
     */
    fun isValidPostalCode(postalCode: String) = postalCode.trim().matches(Regex("[1-9]\\d{3} ?[a-zA-Z]{2}"))

    fun isCityValid(city: String) = isNotEmpty(city)

    /**
     * Ten to fifteen digits, with an optional leading +, spaces and dashes between them.
     */
    fun isValidPhoneNumber(phoneNumber: String) =
            phoneNumber.trim().matches(Regex("\\+?[0-9 -]+")) && phoneNumber.count { it.isDigit() } in 10..15

    /**
     * The trimmed length is compared, so empty text passes. Pair this with isNotEmpty when a name
     * is required.
     */
    fun isFirstNameWithinLimit(firstName: String) = firstName.trim().length <= MAX_NAME_LENGTH

    fun isLastNameWithinLimit(lastName: String) = lastName.trim().length <= MAX_NAME_LENGTH

    fun isValidUrl(url: String) = Patterns.WEB_URL.matcher(url).matches()
}
