/*
 * Checks that a birth date counts as a change only when it is a real day in day-month-year form
 * and differs from lastDateOfBirth. For example, day 32, month 13, year-first order and an empty
 * string all give false.
 */
package com.lanverex.lanverex.ui.useraccount.dateofbirth

import com.lanverex.lanverex.component.MainComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateOfBirthViewModelTest {

    @Test
    fun dateIsSentOnlyWhenItIsAnotherRealDayWrittenDayMonthYear() {
        val birthday = MainComponent.instance.profileComponent.create(DateOfBirthViewModel::class.java)
        // Setting the saved date makes the identical first input return false.
        birthday.lastDateOfBirth = "17-05-1990"
        assertEquals(listOf(false, true, false, false, false, false),
                listOf("17-05-1990", "18-05-1990", "1990-05-18", "32-05-1990", "18-13-1990", "")
                        .map { birthday.isChangedValidDate(it) })
    }
}
