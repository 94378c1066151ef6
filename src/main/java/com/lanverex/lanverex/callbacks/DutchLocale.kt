package com.lanverex.lanverex.callbacks

import java.util.Locale

/**
 * Object to get Dutch locale.
 */

object DutchLocale {
    private val LANGUAGE_TAG = "nl"

    /**
     * A function to get Dutch locale.
     *
     * @return Dutch locale
     */
    fun getDutchLocale(): Locale {
        // This is a language tag only, so the locale carries no country.
        return Locale.forLanguageTag(LANGUAGE_TAG)
    }
}
