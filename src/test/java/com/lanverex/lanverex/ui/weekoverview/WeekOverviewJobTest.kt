/*
 * Opens the week overview from the dashboard and steps between weeks. A challenge with an
 * 8000-step goal is moved a week back, so the current week is week 2. A day in week 1 is given
 * 9000 steps, and today gets 5000. The counts, the day rows and the week label are checked after
 * each step. A final part shifts the server's calendar a week back to check that moving forward
 * and back again lands on the same week.
 */
package com.lanverex.lanverex.ui.weekoverview

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.fitness.FitnessStore
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WeekOverviewJobTest : ServerTest() {

    @After
    fun clearFit() = FitnessStore.clear()

    @Test
    fun weekOverviewShowsTheWeeksDaysAndMovesBetweenWeeks() {
        HomeTesting.signedInUser("week@example.com")
        HomeTesting.startGoalChallenge(8000)
        // Moving the challenge back seven days makes today fall in its second week.
        AppTesting.server.moveChallengesBack(7)
        // 9000 steps on a day seven days ago beat the goal, so week 1 should count one day.
        HomeTesting.uploadSteps(LocalDate.now().minusDays(7), 9000)
        HomeTesting.addSteps(0, 5000)

        val activity = HomeTesting.startHomeOnDashboard()
        // The dashboard must show today's steps before the overview is opened.
        AppTesting.waitUntil { HomeTesting.dashboard(activity)!!.todayStepsViewModel?.steps == 5000 }
        activity.findViewById<View>(R.id.dashboardWeekOverView)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<TextView>(R.id.txtCountAccomplished)?.text?.isNotEmpty() == true }
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
        fun days() = HomeTesting.boundItems(activity.findViewById<RecyclerView>(R.id.rvDays)!!).map {
            it.findViewById<TextView>(R.id.txtDayName)!!.text.toString() to it.findViewById<TextView>(R.id.tvSteps)!!.text.toString()
        }
        assertEquals("Week 2", text(R.id.txtWeekLabel))
        assertEquals("0 days accomplished", text(R.id.txtCountAccomplished))
        // Step counts use a dot as the thousands separator. Today's 5000 is under 8000, so week 2
        // counts no days.
        assertTrue(days().contains("Today" to "5.000 of 8.000 steps"))

        activity.findViewById<View>(R.id.ivPreviousWeek)!!.performClick()
        AppTesting.waitUntil { text(R.id.txtCountAccomplished) == "1 day accomplished" }
        assertEquals("Week 1", text(R.id.txtWeekLabel))
        assertEquals(7, days().size)
        // Day rows are named in Dutch with a capital first letter, so the expected name is built
        // the same way.
        val lastWeekDay = LocalDate.now().minusDays(7).dayOfWeek.getDisplayName(TextStyle.FULL, Locale("nl")).replaceFirstChar { it.uppercase() }
        // The day list is passed as the failure message to show what was bound.
        assertTrue(days().toString(), days().contains(lastWeekDay to "9.000 of 8.000 steps"))

        activity.findViewById<View>(R.id.ivNextWeek)!!.performClick()
        AppTesting.waitUntil { text(R.id.txtCountAccomplished) == "0 days accomplished" }
        assertEquals("Week 2", text(R.id.txtWeekLabel))

        // A week the server has no data for yet (its calendar a week behind) leaves the days shown,
        // and the next step still starts from the week the label names.
        fun click(id: Int) {
            activity.findViewById<View>(id)!!.performClick()
            AppTesting.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        }
        AppTesting.server.shiftDays(-7)
        click(R.id.ivPreviousWeek)
        // The week value is saved while the server is behind, for comparison after moving back
        // again.
        val firstWeek = text(R.id.txtWeekValue)
        click(R.id.ivNextWeek)
        // shiftDays(0) puts the server calendar back to today before the last step.
        AppTesting.server.shiftDays(0)
        click(R.id.ivPreviousWeek)
        assertEquals("Week 1", text(R.id.txtWeekLabel))
        assertEquals(firstWeek, text(R.id.txtWeekValue))
        assertEquals("1 day accomplished", text(R.id.txtCountAccomplished))
    }
}
