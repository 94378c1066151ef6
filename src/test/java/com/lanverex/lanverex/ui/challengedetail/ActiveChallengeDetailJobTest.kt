/*
 * Drives the active challenge detail screen against the server replacement. Each test creates
 * users and challenges on the server, signs in, opens the challenge on home, and waits for the
 * screen to settle. It then checks texts, menu items and lists, and presses menu actions followed
 * by a confirmation. After each action it reads the server's state back to prove the change
 * happened. The server's day can be shifted to backdate a start, and it must always be shifted
 * back afterwards.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.teaminvitationdetail.TeamChallengeStatusFragment
import com.lanverex.lanverex.views.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ActiveChallengeDetailJobTest : ServerTest() {

    /** A city walk of [admin] and [member], started yesterday. */
    private fun teamStartedYesterday(admin: String, member: String): Int {
        val id = ChallengesTesting.create(admin, "team_city_walk")
        ChallengesTesting.join(member, ChallengesTesting.shareCode(admin, id))
        // Shifting the server's day back by one makes the start land on yesterday, so the
        // challenge is already on its second day today.
        AppTesting.server.shiftDays(-1)
        try {
            ChallengesTesting.start(admin, id)
        } finally {
            // This reset sits in finally, so the clock returns to the real day even if start
            // throws. Otherwise every later call in the class would run a day behind.
            AppTesting.server.shiftDays(0)
        }
        return id
    }

    private fun text(home: HomeActivity, id: Int) = home.findViewById<TextView>(id)!!.text.toString()

    /**
     * Each bound row of the member list is flattened into one space-joined string of its texts,
     * for example a name followed by formatted steps.
     */
    private fun contributions(home: HomeActivity) = HomeTesting.boundItems(home.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)!!)
            .map { ChallengesTesting.texts(it).joinToString(" ") }

    private fun menuItem(home: HomeActivity, id: Int) = home.findViewById<Toolbar>(R.id.mainToolbar)!!.menu.findItem(id)!!

    @Test
    fun teamChallengeShowsEachDayWithStepsTargetAndContributions() {
        val me = ChallengesTesting.user("anna@example.com", "Anna")
        val mate = ChallengesTesting.user("bram@example.com", "Bram")
        // Each user's steps are uploaded per day after the start. That gives a completed day 1 and
        // a running day 2 to compare.
        val id = teamStartedYesterday(me, mate)
        val today = LocalDate.now()
        ChallengesTesting.steps(me, today.minusDays(1), 9000)
        ChallengesTesting.steps(mate, today.minusDays(1), 7000)
        ChallengesTesting.steps(me, today, 5000)
        ChallengesTesting.steps(mate, today, 4000)
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        ChallengesTesting.openChallenge(home, me, id)

        // The label reads "Day 2" because the start was backdated one day. Waiting on it ensures
        // the detail has loaded before anything else is read.
        ChallengesTesting.waitFor { text(home, R.id.txtWeekLabel) == "Day 2" }
        // Today's team total is 5000 + 4000 = 9000 against an 18000 target. Numbers are shown with
        // a dot as the thousands separator.
        assertEquals("Target: 18.000 steps", text(home, R.id.activeChallengeTxtTodayTarget))
        assertEquals(listOf("Anna Visser 5.000", "Bram Visser 4.000"), contributions(home))
        // Each row shows a day's target and, for days so far, its team total. Day 1 has 15000
        // against 9000 + 7000 = 16000. Day 2 has 18000 against 9000. Day 3 is still to come and
        // shows only its 21000 target.
        assertEquals(listOf("15.000 steps 16.000 steps", "18.000 steps 9.000 steps", "21.000 steps"),
                HomeTesting.boundItems(home.findViewById(R.id.rvDays)!!).map { ChallengesTesting.texts(it).joinToString(" ") })
        assertEquals("2 more days needed, 6 days to go", text(home, R.id.txtCountAccomplished))
        // The latest day reached has no next day to move to, so the next button is disabled.
        assertFalse(home.findViewById<View>(R.id.ivNextWeek)!!.isEnabled)

        home.findViewById<View>(R.id.ivPreviousWeek)!!.performClick()
        assertEquals("Day 1", text(home, R.id.txtWeekLabel))
        assertEquals("Target: 15.000 steps", text(home, R.id.activeChallengeTxtTodayTarget))
        assertEquals(listOf("Anna Visser 9.000", "Bram Visser 7.000"), contributions(home))
        // Day 1 is the first day, so the previous button is disabled there.
        assertFalse(home.findViewById<View>(R.id.ivPreviousWeek)!!.isEnabled)

        home.findViewById<View>(R.id.ivNextWeek)!!.performClick()
        assertEquals("Day 2", text(home, R.id.txtWeekLabel))
    }

    @Test
    fun adminStopsASoloChallengeAndRestartsItOnceEnded() {
        val me = ChallengesTesting.user("carla@example.com", "Carla")
        val id = ChallengesTesting.create(me, "walk_week")
        ChallengesTesting.start(me, id)
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        ChallengesTesting.openChallenge(home, me, id)
        // Waiting for the stop item means the menu has been built for an admin of a running
        // challenge.
        ChallengesTesting.waitFor { menuItem(home, R.id.stopChallenge).isVisible }
        assertTrue(AppTesting.visibleTexts(home).containsAll(listOf("Keep going", "More about challenges")))
        assertTrue(menuItem(home, R.id.recreateChallenge).isVisible)
        // A solo challenge offers stop and recreate, but no leave, because there is no team to
        // leave.
        assertFalse(menuItem(home, R.id.leaveTeamChallenge).isVisible)

        shadowOf(home).clickMenuItem(R.id.stopChallenge)
        ChallengesTesting.confirm()
        ChallengesTesting.waitFor { ChallengesTesting.current(home) is DashboardFragment }
        // The server, not only the screen, must record the challenge as ended.
        assertTrue(ChallengesTesting.detail(me, id).getBoolean("isEnded"))

        ChallengesTesting.openChallenge(home, me, id)
        ChallengesTesting.waitFor { menuItem(home, R.id.recreateChallenge).isVisible }
        // Taken up again on another phone meanwhile: this restart is refused, and the screen is usable again.
        val elsewhere = ChallengesTesting.create(me, "walk_week")
        // With another walk running for the same user, the server refuses the restart. The helper
        // checks the refusal is shown and no spinner is left behind.
        restartFails(home)
        ChallengesTesting.stop(me, elsewhere)
        shadowOf(home).clickMenuItem(R.id.recreateChallenge)
        ChallengesTesting.waitFor { AppTesting.visibleTexts(home).any { it.contains("The challenge has started. Good luck!") } }
        // After the restart, the list entry at index 1 is expected to be running under a new id,
        // distinct from the stopped one.
        assertEquals("running", ChallengesTesting.list(me).getJSONObject(1).getString("status"))
        val restarted = ChallengesTesting.list(me).getJSONObject(1).getInt("id")
        assertTrue(restarted != id)

        // Offline, the restart cannot even read the challenge: the same.
        ChallengesTesting.stop(me, restarted)
        ChallengesTesting.openChallenge(home, me, restarted)
        ChallengesTesting.waitFor { menuItem(home, R.id.recreateChallenge).isVisible && !menuItem(home, R.id.stopChallenge).isVisible }
        // With the server stopped, the restart's first request fails. The failure must still
        // surface as a snackbar with no lingering spinner.
        AppTesting.server.stop()
        try {
            restartFails(home)
        } finally {
            // Restarting in finally keeps the server up for the other tests and for the class's
            // closing stop.
            AppTesting.startServer()
        }
    }

    /** Restarts the ended challenge on screen, which fails: the error shows and no spinner stays over the screen. */
    private fun restartFails(home: HomeActivity) {
        // Clearing earlier snackbars first keeps an old message from satisfying the wait below.
        AccountTesting.clearSnackbars()
        shadowOf(home).clickMenuItem(R.id.recreateChallenge)
        ChallengesTesting.waitFor { AccountTesting.visibleSnackbar(home) != null }
        // Any ProgressDialog still showing would block the screen after the failure.
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
    }

    @Test
    fun adminRecreatesARunningTeamChallengeAsANewTeam() {
        val me = ChallengesTesting.user("dirk@example.com", "Dirk")
        val id = teamStartedYesterday(me, ChallengesTesting.user("eva@example.com", "Eva"))
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        ChallengesTesting.openChallenge(home, me, id)
        ChallengesTesting.waitFor { menuItem(home, R.id.recreateChallenge).isVisible }

        shadowOf(home).clickMenuItem(R.id.recreateChallenge)
        ChallengesTesting.confirm()

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is TeamChallengeStatusFragment }
        // Recreating a running team challenge adds a new entry in the "created" state at index 2.
        // The screen moves to its team status.
        assertEquals("created", ChallengesTesting.list(me).getJSONObject(2).getString("status"))
    }

    @Test
    fun memberLeavesARunningTeamChallenge() {
        val me = ChallengesTesting.user("fleur@example.com", "Fleur")
        val admin = ChallengesTesting.user("gijs@example.com", "Gijs")
        val id = teamStartedYesterday(admin, me)
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        ChallengesTesting.openChallenge(home, me, id)
        ChallengesTesting.waitFor { menuItem(home, R.id.leaveTeamChallenge).isVisible }
        // A non-admin member can leave but is never offered stop.
        assertFalse(menuItem(home, R.id.stopChallenge).isVisible)

        shadowOf(home).clickMenuItem(R.id.leaveTeamChallenge)
        ChallengesTesting.confirm()

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is DashboardFragment }
        // The admin's team drops from two members to one on the server.
        assertEquals(1, ChallengesTesting.detail(admin, id).getJSONArray("teamMembers").length())
    }
}
