/*
 * Turns challenge days into Dutch weekday labels and compares dates against today's date from the
 * system clock, for the week overview list.
 */
package com.lanverex.lanverex.ui.weekoverview

import com.lanverex.lanverex.model.responseModels.ChallengeDaysModel

import org.threeten.bp.LocalDate

object DayNameHelper {

    fun dayName(day: ChallengeDaysModel?): String {
        // A null model or a null date makes the subject null, so it falls through to "No day".
        return when (day?.day?.dayOfWeek?.name) {
            "MONDAY" -> {
                "Maandag"
            }
            "TUESDAY" -> {
                "Dinsdag"
            }
            "WEDNESDAY" -> {
                "Woensdag"
            }
            "THURSDAY" -> {
                "Donderdag"
            }
            "FRIDAY" -> {
                "Vrijdag"
            }
            "SATURDAY" -> {
                "Zaterdag"
            }
            "SUNDAY" -> {
                "Zondag"
            }
            else -> "No day"
        }
    }

    fun isToday(localDate: LocalDate?): Boolean {
        // Compares by calendar date only, so the time of day does not matter; a null date gives
        // false.
        return localDate?.equals(LocalDate.now()) ?: false
    }

    /**
     * A null date is never past. Days before today count as past.
     */
    fun isPastDay(localDate: LocalDate?): Boolean {
        return localDate?.isBefore(LocalDate.now()) ?: false
    }
}
