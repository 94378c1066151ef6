/*
 * Checks how WeekDaysBuilder turns challenge day models into week-day items. Each item carries the
 * Dutch day name, the step percentage of the day's target and whether the target counts as
 * reached. Items are reduced to triples so that whole lists compare in one assertion.
 */
package com.lanverex.lanverex.dashboard

import com.lanverex.lanverex.model.responseModels.ChallengeDaysModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class WeekDaysBuilderTest {

    /**
     * previousOrSame gives today when today is a Monday, so the days from minusDays(7) to
     * minusDays(4) always fall in last week and never in the future.
     */
    private val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    private fun describe(days: List<WeekDayItem>) = days.map { Triple(it.weekDay, it.progress, it.isTargetAchieved) }

    @Test
    fun weekDaysShowNameProgressAndReachedDays() {
        // Last week's days: one reached, one not, one without steps, one without a target.
        val lastWeek = listOf(
                ChallengeDaysModel(monday.minusDays(7), 9000, 8000, true),
                ChallengeDaysModel(monday.minusDays(6), 2000, 8000, false),
                ChallengeDaysModel(monday.minusDays(5), null, 8000, null),
                ChallengeDaysModel(monday.minusDays(4), 3000, null, null))
        // 9000 of 8000 is 112.5 percent and shows as 112, so the fraction is dropped. 2000 of 8000
        // is 25. A null step count or a null target both give 0 and no reached day.
        assertEquals(listOf(Triple("Maandag", 112, true), Triple("Dinsdag", 25, false),
                Triple("Woensdag", 0, false), Triple("Donderdag", 0, false)),
                describe(WeekDaysBuilder.buildWeekDays(lastWeek, false)))

        // Once today's target is reached, the days gone by count as reached; days to come do not.
        val around = listOf(ChallengeDaysModel(LocalDate.now().minusDays(1), 2000, 8000, false),
                ChallengeDaysModel(LocalDate.now().plusDays(1), 0, 8000, null))
        // The second argument says today's target is reached. Yesterday's stored false turns true,
        // while tomorrow stays false.
        assertEquals(listOf(true, false), WeekDaysBuilder.buildWeekDays(around, true).map { it.isTargetAchieved })

        // A null list gives no items, while createEmptyWeek always holds seven.
        assertTrue(WeekDaysBuilder.buildWeekDays(null, true).isEmpty())
        assertEquals(7, WeekDaysBuilder.createEmptyWeek().size)
    }
}
