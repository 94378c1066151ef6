/*
 * Declares the validation results: ALL_GOOD sits beside failure constants, each pairing a field
 * such as email, name, password, address or phone with a problem like empty, invalid or too long.
 */
package com.lanverex.lanverex.callbacks

/**
 * Enum to handle the validation errors.
 */

enum class ValidationError {
    EMAIL_IS_EMPTY,
    EMAIL_IS_INVALID,
    FIRST_NAME_IS_EMPTY,
    LAST_NAME_IS_EMPTY,
    PASSWORD_IS_EMPTY,
    PASSWORD_IS_INVALID,
    PASSWORDS_NOT_THE_SAME,
    INVALID,
    /**
     * It sits among the errors with ordinal 8, so ordinal order does not separate success from
     * failure.
     */
    ALL_GOOD,
    FIRST_NAME_IS_TOO_LONG,
    LAST_NAME_IS_TOO_LONG,
    LENGTH_IS_EMPTY,
    LENGTH_IS_INVALID,
    STREET_IS_EMPTY,
    HOUSE_NUMBER_IS_EMPTY,
    HOUSE_NUMBER_IS_INVALID,
    POSTAL_CODE_IS_EMPTY,
    POSTAL_CODE_IS_INVALID,
    CITY_IS_EMPTY,
    PHONE_NUMBER_IS_EMPTY,
    PHONE_NUMBER_INVALID,
    ZILVEREN_KRUIS_NUMBER_EMPTY,
    ZILVEREN_KRUIS_NUMBER_INVALID,
    OLD_PASSWORD_IS_EMPTY,
    NEW_PASSWORD_IS_EMPTY,
    CONFIRMATION_PASSWORD_IS_EMPTY,
    OLD_PASSWORD_IS_INVALID,
    NEW_PASSWORD_IS_INVALID,
    NEW_PASSWORD_THE_SAME_AS_OLD_ONE,
    CONFIRMATION_PASSWORD_IS_INVALID,
    CODE_IS_EMPTY
}
