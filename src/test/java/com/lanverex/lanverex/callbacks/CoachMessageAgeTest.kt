/*
 * Pins down how DateUtils.getElapsedLabel turns the gap between a send time and now into an amount
 * and a unit, using singular or plural wording. Each case keeps the reference time fixed and moves
 * only the send time.
 */
package com.lanverex.lanverex.callbacks

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset

/** The age a coach message shows: the largest whole unit that has passed. */
@RunWith(RobolectricTestRunner::class)
class CoachMessageAgeTest {

    @Test
    fun ageIsTheLargestWholeUnitAndZeroSecondsForAMessageOfNow() {
        val now = OffsetDateTime.of(2024, 3, 10, 12, 0, 0, 0, ZoneOffset.UTC)
        fun age(sent: OffsetDateTime) = DateUtils.getElapsedLabel(sent, now, RuntimeEnvironment.getApplication())
        assertEquals(0L to "seconds", age(now))
        // A send time slightly in the future still gives zero seconds, never a negative amount.
        assertEquals(0L to "seconds", age(now.plusSeconds(3)))
        assertEquals(1L to "second", age(now.minusSeconds(1)))
        // At 119 seconds, whole units are counted down: this is 1 minute, not 2. Likewise 25 days
        // gives 3 weeks and 23 months gives 1 year.
        assertEquals(1L to "minute", age(now.minusSeconds(119)))
        assertEquals(1L to "hour", age(now.minusMinutes(90)))
        assertEquals(3L to "weeks", age(now.minusDays(25)))
        assertEquals(1L to "year", age(now.minusMonths(23)))
    }
}
