/*
 * Checks that opening the dashboard for a user with no challenges creates the goal challenge from
 * the Fit step history, starts it and shows its daily target. It then checks that the first
 * background sync sends today's steps to the server. Fit data is static and is cleared after the
 * test.
 */
package com.lanverex.lanverex.dashboard

import android.view.View
import android.widget.TextView
import com.google.android.gms.fitness.FitnessStore
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class GoalChallengeJobTest : ServerTest() {

    @After
    fun clearFit() = FitnessStore.clear()

    @Test
    fun goalChallengeIsCreatedFromTheStepHistoryStartedAndFed() {
        HomeTesting.signedInUser("goal@example.com")
        (1L..6L).forEach { HomeTesting.addSteps(it, 9000) }
        HomeTesting.addSteps(0, 4500)

        val activity = HomeTesting.startHomeOnDashboard()

        val goal = HomeTesting.challenges().getJSONObject(0)
        assertEquals("goalsteps_main", goal.getString("challengeCode"))
        assertEquals("running", goal.getString("status"))
        // The history's 58500 steps over 7 days, rounded down to a thousand.
        assertEquals("Today’s target: 8000 steps", activity.findViewById<TextView>(R.id.dashboardTxtTodayTarget)!!.text.toString())
        // The goal challenge has no card of its own, so the card area shows its empty view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dashboardActiveMissionEmptyView)!!.visibility)

        // The steps since the last sync reach the server.
        AppTesting.waitUntil { ApplicationComponent.instance.getPreferences().getLong("LAST_TIME_STAMP_ACTIVITIES_SYNC", 0L) != 0L }
        val days = JSONObject(HomeTesting.call("GET", "/api/v2.0/user/challenges/${goal.getInt("id")}"))
                .getJSONArray("intervals").getJSONObject(0).getJSONArray("days")
        val today = (0 until days.length()).map { days.getJSONObject(it) }.first { it.getString("day") == LocalDate.now().toString() }
        assertEquals(4500, today.getInt("steps"))
        // Nothing in the flow may end on the general error text.
        assertTrue(AppTesting.visibleTexts(activity).none { it.contains("Something went wrong") })
    }
}
