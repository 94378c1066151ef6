/*
 * Drives the dashboard of the home screen against the test server and the fake Fit store. One test
 * checks today's steps, target, progress and week, and then a pull to refresh. One shows the
 * message the server sends when it refuses a restart. One refuses the Fit connection, cancels its
 * resolution screen and checks the connect message.
 */
package com.lanverex.lanverex.dashboard

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.fitness.FitnessStore
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.views.StepProgressBar
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DashboardJobTest : ServerTest() {

    @After
    fun clearFit() = FitnessStore.clear()

    @Test
    fun dashboardShowsTodaysStepsTargetAndWeekAndRefreshes() {
        HomeTesting.signedInUser("dash@example.com")
        HomeTesting.startGoalChallenge(8000)
        // Shifting the challenges seven days into the past puts today in the second week, which
        // the week label then shows.
        AppTesting.server.moveChallengesBack(7)
        HomeTesting.addSteps(0, 4500)

        val activity = HomeTesting.startHomeOnDashboard()
        val view = HomeTesting.dashboard(activity)!!.view!!
        fun text(id: Int) = view.findViewById<TextView>(id)!!.text.toString()
        val progress = view.findViewById<StepProgressBar>(R.id.dashboardstepsProgressbar)!!
        // 4500 of the 8000 target is 56.25 percent, and the progress bar holds the whole number
        // 56. The step count is shown grouped with a dot.
        AppTesting.waitUntil { text(R.id.dashboardTxtTodaySteps) == "4.500" && progress.progress == 56 }
        assertEquals("Today’s target: 8000 steps", text(R.id.dashboardTxtTodayTarget))
        assertEquals("Week 2", text(R.id.dashboardWeek))
        assertEquals("Target reached on 0 days", text(R.id.dashboardWeekDetails))
        // The week list has one entry for each of the seven days.
        assertEquals(7, view.findViewById<RecyclerView>(R.id.dashboardWeekDetailsRecyclerView)!!.adapter!!.itemCount)

        // Another device sends today's 8000 steps: pulling to refresh shows the day reached and the time.
        HomeTesting.uploadSteps(LocalDate.now(), 8000)
        // A pull while the first loads are still under way loads nothing new, so it is pulled again until the page shows it.
        AppTesting.waitUntil { HomeTesting.dashboard(activity)!!.onRefresh(); text(R.id.dashboardWeekDetails) == "Target reached on 1 days" }
        // The refresh time is shown as hours and minutes in two digits each.
        assertTrue(text(R.id.dateTv).matches(Regex("Last updated at \\d\\d:\\d\\d")))
        assertTrue(AppTesting.visibleTexts(activity).none { it.contains("step counter is not connected") })
    }

    @Test
    fun serverErrorShowsItsMessage() {
        HomeTesting.signedInUser("dash.error@example.com")
        HomeTesting.startGoalChallenge(6000)
        val walk = HomeTesting.createChallenge("walk_week")
        HomeTesting.call("POST", "/api/v2.0/user/challenges/$walk/actions/start")
        HomeTesting.call("POST", "/api/v2.0/user/challenges/$walk/actions/stop")
        val activity = HomeTesting.startHomeOnDashboard()
        val pager = activity.findViewById<RecyclerView>(R.id.dashboardActiveMissionRecyclerView)!!
        // The one ended walk is the only card, so its restart button is on the first bound item.
        AppTesting.waitUntil { pager.adapter?.itemCount == 1 }

        // Restarted on another device meanwhile: the server refuses the restart here, and says why.
        HomeTesting.createChallenge("walk_week")
        HomeTesting.boundItems(pager)[0].findViewById<View>(R.id.itemDashboardActiveMissionRestart)!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.waitUntil { AppTesting.visibleTexts(activity).any { it.contains("You already take part in this challenge.") } }
    }

    @Test
    fun fitConnectionRefusedShowsTheConnectMessage() {
        HomeTesting.signedInUser("dash.fit@example.com")
        // The fake Fit client refuses to connect while this flag is set. The finally block clears
        // it even when an assertion fails.
        GoogleApiClient.connectionFails = true
        try {
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            var resolution: ShadowActivity.IntentForResult? = null
            // The resolution screen for the refused connection opens (among the screens started).
            AppTesting.waitUntil {
                // The activity may start several screens, so started activities are taken one by
                // one until the one for the resolve action turns up.
                shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.action == ConnectionResult.ACTION_RESOLVE }
                        ?.also { resolution = it } != null
            }
            // The resolution must be started with the request code that the activity matches
            // against in its result handling.
            assertEquals(1001, resolution!!.requestCode)
            // Sending back a cancelled result for that request leads the dashboard to show that
            // the step counter is not connected.
            shadowOf(activity).receiveResult(resolution!!.intent, Activity.RESULT_CANCELED, null)
            AppTesting.waitUntil { AppTesting.visibleTexts(activity).any { it.contains("Your step counter is not connected.") } }
        } finally {
            GoogleApiClient.connectionFails = false
        }
    }
}
