/*
 * Decodes user and coach message JSON with Moshi plus the app's LocalDate and OffsetDateTime
 * adapters, and checks both reading and writing.
 */
package com.lanverex.lanverex.json

import com.lanverex.lanverex.model.responseModels.CoachMessageModel
import com.lanverex.lanverex.model.responseModels.UserModel
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime

class DateAdaptersTest {

    private val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(LocalDateAdapter())
            .add(OffsetDateTimeAdapter())
            .build()

    @Test
    fun userDatesDecodeAndAMalformedOneBecomesNull() {
        val user = moshi.adapter(UserModel::class.java).fromJson(
                """{"emailVerified":true,"dateOfBirth":"1990-02-28","zkStatusDate":"28-02-1990"}""")!!
        assertEquals(LocalDate.of(1990, 2, 28), user.dateOfBirth)
        assertNull(user.zkStatusDate)
        // Writing gives the ISO date back as a JSON string.
        assertEquals("\"1990-02-28\"", moshi.adapter(LocalDate::class.java).toJson(user.dateOfBirth))
    }

    @Test
    fun coachMessageDateKeepsItsOffset() {
        val message = moshi.adapter(CoachMessageModel::class.java).fromJson(
                """{"id":1,"text":"t","priority":"High","messageType":"Coach","isRead":false,
                   "messageDate":"2020-03-05T10:15:30+01:00"}""")!!
        // The +01:00 offset is kept as sent rather than moved to UTC, so the written form matches
        // the input text.
        assertEquals(OffsetDateTime.parse("2020-03-05T10:15:30+01:00"), message.messageDate)
        assertEquals("\"2020-03-05T10:15:30+01:00\"", moshi.adapter(OffsetDateTime::class.java).toJson(message.messageDate))
    }
}
