/*
 * Moshi adapter that converts JSON strings to threeten LocalDate values and back; null input, and
 * text that fails to parse, both become null instead of failing the whole parse.
 */
package com.lanverex.lanverex.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class LocalDateAdapter {

    @FromJson
    fun fromJson(rawDate: String?): LocalDate? {
        if (rawDate == null) return null
        return try {
            // Parses only yyyy-MM-dd text, so a value that carries a time or offset throws and
            // yields null.
            LocalDate.parse(rawDate)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    @ToJson
    fun toJson(date: LocalDate?): String? {
        return date?.format(DateTimeFormatter.ISO_LOCAL_DATE)
    }
}
