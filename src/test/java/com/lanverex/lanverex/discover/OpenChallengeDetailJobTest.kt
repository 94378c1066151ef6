/*
 * Follows a challenge from the challenges tab into its detail screen and through starting it, with
 * the local server answering. openFromDiscover clicks the item and builds the detail activity from
 * the intent home started. start presses the detail's start control, and returnTo hands the
 * finished detail's result back to home the way the system would. The tests then check what home
 * shows next and the status the server holds: running for a solo start, created for a team one.
 */
package com.lanverex.lanverex.discover

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.Request
import com.lanverex.actifymove.R
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.challengedetail.ActiveChallengeDetailFragment
import com.lanverex.lanverex.ui.teaminvitationdetail.TeamChallengeStatusFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenChallengeDetailJobTest : ServerTest() {

    /** From the challenges tab to the detail screen of the challenge with this title. */
    private fun openFromDiscover(home: HomeActivity, title: String): OpenChallengeDetailActivity {
        home.setSelectedTab(R.id.bottomNavigationChallenge)
        ChallengesTesting.waitFor { home.findViewById<RecyclerView>(R.id.discoverRecyclerView)?.adapter != null }
        // single fails the test when no item, or more than one, carries the title.
        HomeTesting.boundItems(home.findViewById(R.id.discoverRecyclerView)!!)
                .single { it.findViewById<TextView>(R.id.itemDashboardActiveMissionTitle)!!.text == title }
                .findViewById<View>(R.id.itemDashboardActiveMissionDoActive)!!.performClick()
        // Home must start the detail for a result; the request code is pinned at 1003.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(1003, started.requestCode)
        // setup takes the activity through create, start and resume with the very intent home
        // sent.
        val detail = Robolectric.buildActivity(OpenChallengeDetailActivity::class.java, started.intent).setup().get()
        ChallengesTesting.waitFor { detail.findViewById<TextView>(R.id.challengeDetailsTitle)!!.text.toString() == title }
        return detail
    }

    /**
     * The start control is the second child of the bottom layout.
     */
    private fun start(detail: OpenChallengeDetailActivity) =
            detail.findViewById<LinearLayout>(R.id.llBottomLayout)!!.getChildAt(1).performClick()

    /** Hands the finished detail screen's result to home, as the system does. */
    private fun returnTo(home: HomeActivity, detail: Activity) {
        ChallengesTesting.waitFor { detail.isFinishing }
        shadowOf(home).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        ChallengesTesting.waitFor { true }
    }

    @Test
    fun soloChallengeStartsAtOnceAndHomeOpensItsDetail() {
        val me = ChallengesTesting.user("olga@example.com", "Olga")
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        val detail = openFromDiscover(home, "Walking week")
        assertTrue(AppTesting.visibleTexts(detail).contains("What do I get?"))
        // Glide keeps its request on the view it loads into: the challenge's picture, not the curve over it.
        assertTrue(detail.findViewById<View>(R.id.challengeDetailsImage)!!.tag is Request)
        assertNull(detail.findViewById<View>(R.id.challengeDetailsCurve)!!.tag)

        // Starting a solo challenge finishes the detail at once, with no picker in between.
        start(detail)
        returnTo(home, detail)

        // Home opens the new challenge's active detail on its first day.
        ChallengesTesting.waitFor { home.findViewById<TextView>(R.id.txtWeekLabel)?.text?.toString() == "Day 1" }
        assertTrue(ChallengesTesting.current(home) is ActiveChallengeDetailFragment)
        assertTrue(AppTesting.visibleTexts(home).any { it.contains("The challenge has started. Good luck!") })
        // The user's second challenge on the server, at index 1, is now running.
        assertEquals("running", ChallengesTesting.list(me).getJSONObject(1).getString("status"))
    }

    @Test
    fun challengeForOneOrMoreAsksSoloOrTeamAndATeamOpensTheTeamStatus() {
        val me = ChallengesTesting.user("piet@example.com", "Piet")
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        val detail = openFromDiscover(home, "Flex walk")

        // For a challenge open to one or more players, start opens the type picker for a result
        // instead of finishing.
        start(detail)
        val picker = shadowOf(detail).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(ChallengeTypePickerActivity::class.java, picker.intent).setup().get()
        // This chooses several players. The picker's result goes to the detail first, which then
        // finishes and passes its own result to home.
        pick.findViewById<View>(R.id.startChallengeMultiUser)!!.performClick()
        shadowOf(detail).receiveResult(picker.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        returnTo(home, detail)

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is TeamChallengeStatusFragment }
        // The team challenge waits in created status as the fourth entry of the user's list.
        assertEquals("created", ChallengesTesting.list(me).getJSONObject(3).getString("status"))
    }
}
