/*
 * Moshi adapter that converts JSON strings to threeten OffsetDateTime values and back; null input,
 * and text that fails to parse, both become null instead of failing the whole parse.
 */
package com.lanverex.lanverex.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class OffsetDateTimeAdapter {

    @FromJson
    fun fromJson(rawDate: String?): OffsetDateTime? {
        if (rawDate == null) return null
        return try {
            // The text must carry an explicit UTC offset; a local date-time without one throws and
            // yields null.
            OffsetDateTime.parse(rawDate)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    @ToJson
    fun toJson(date: OffsetDateTime?): String? {
        return date?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }
}
