/*
 * Checks the dashboard cards for challenges other than the goal challenge. An ended challenge and
 * a newly created one each show a card with its own action text. The test opens a card's detail
 * and comes back, then restarts the ended challenge through the confirm dialog and checks the
 * server. The cards are read afresh each time because the dashboard fragment and its pager are
 * rebuilt after navigation.
 */
package com.lanverex.lanverex.dashboard

import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.ui.challengedetail.ActiveChallengeDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ActiveMissionsJobTest : ServerTest() {

    /** The cards of the dashboard's pager (it shows one at a time), by challenge name. */
    private fun cards(activity: HomeActivity): Map<String, View> = HomeTesting.boundItems(HomeTesting.dashboard(activity)!!.view!!
            .findViewById<RecyclerView>(R.id.dashboardActiveMissionRecyclerView)!!)
            .associateBy { it.findViewById<TextView>(R.id.itemDashboardActiveMissionTitle)!!.text.toString() }

    /**
     * Returns null for a view that is hidden or gone, so a missing button can be checked with a
     * single equality.
     */
    private fun TextView.shownText() = if (visibility == View.VISIBLE) text.toString() else null

    @Test
    fun otherChallengesShowWithTheirStateOpenAndRestart() {
        HomeTesting.signedInUser("missions@example.com")
        // The goal challenge gets no card here: among the three challenges, only the ended walk
        // and the created flex walk are expected as cards.
        HomeTesting.startGoalChallenge(6000)
        val walk = HomeTesting.createChallenge("walk_week")
        HomeTesting.call("POST", "/api/v2.0/user/challenges/$walk/actions/start")
        HomeTesting.call("POST", "/api/v2.0/user/challenges/$walk/actions/stop")
        HomeTesting.createChallenge("flex_walk")

        val activity = HomeTesting.startHomeOnDashboard()
        AppTesting.waitUntil { cards(activity).size == 2 }
        val ended = cards(activity).getValue("Walking week")
        val created = cards(activity).getValue("Flex walk")
        assertEquals("View result", ended.findViewById<TextView>(R.id.itemDashboardActiveMissionDoActive)!!.text.toString())
        assertEquals("Restart", ended.findViewById<TextView>(R.id.itemDashboardActiveMissionRestart)!!.shownText())
        assertEquals("View progress", created.findViewById<TextView>(R.id.itemDashboardActiveMissionDoActive)!!.text.toString())
        assertEquals(null, created.findViewById<TextView>(R.id.itemDashboardActiveMissionRestart)!!.shownText())

        // A card opens its challenge's detail; back returns to the overview.
        created.findViewById<View>(R.id.itemDashboardActiveMissionDoActive)!!.performClick()
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ChallengeDetailBaseFragment }
        activity.onBackPressed()
        // Returning rebuilds the dashboard, so the wait covers both its view and the reloaded
        // cards before the next card is looked up.
        AppTesting.waitUntil { HomeTesting.dashboard(activity)?.view != null && cards(activity).size == 2 }

        // The admin restarts the ended challenge: a new one runs and its detail opens.
        cards(activity).getValue("Walking week").findViewById<View>(R.id.itemDashboardActiveMissionRestart)!!.performClick()
        // A restart first asks for confirmation, and only the dialog's positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ActiveChallengeDetailFragment }
        assertTrue(AppTesting.visibleTexts(activity).any { it.contains("The challenge has started. Good luck!") })
        val restarted = (0 until HomeTesting.challenges().length()).map { HomeTesting.challenges().getJSONObject(it) }
                .first { it.getString("challengeCode") == "walk_week" }
        // A restart creates a new challenge with the same code and a new id, rather than reopening
        // the ended one.
        assertTrue(restarted.getInt("id") != walk)
        assertEquals("running", restarted.getString("status"))
    }
}
