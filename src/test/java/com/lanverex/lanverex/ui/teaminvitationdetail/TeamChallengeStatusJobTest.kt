/*
 * Runs team-challenge detail screens in HomeActivity against the test server. team() reads each
 * row's name and status except the last item, the footer holding the start button. rowAction opens
 * a row's menu and picks an action by its label from the latest popup. The tests cover the admin's
 * view of members and invitations, reminders and removals, starting only once the team is ready,
 * aborting before the start and a member leaving. Server state is checked afterwards through
 * ChallengesTesting's detail and list calls.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.challengedetail.ActiveChallengeDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** A tall screen, so the whole team list is laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class TeamChallengeStatusJobTest : ServerTest() {

    private fun list(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.rvMember)!!

    /** Name and state of each member and invitation row. */
    private fun team(home: HomeActivity): List<String> = list(home).let { recycler ->
        (0 until recycler.adapter!!.itemCount - 1).map { i ->
            recycler.findViewHolderForAdapterPosition(i)!!.itemView.let {
                // Each row gives "name: status"; an invitation row shows the invited email as its
                // name.
                it.findViewById<TextView>(R.id.txtMemberName)!!.text.toString() + ": " + it.findViewById<TextView>(R.id.txtMemberStatus)!!.text
            }
        }
    }

    /** Picks an action of a row's menu, as the admin does. */
    private fun rowAction(home: HomeActivity, name: String, action: String) {
        val recycler = list(home)
        (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
                .single { it.findViewById<TextView>(R.id.txtMemberName)?.text?.toString() == name }
                .findViewById<View>(R.id.menuView)!!.performClick()
        // The row menu opens as a popup window whose content is a ListView; Robolectric's
        // latestPopupWindow returns the one just opened.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Items are matched by their toString text, which is the label the user sees.
        val position = (0 until menu.adapter.count).single { menu.adapter.getItem(it).toString() == action }
        // A null view and id 0 are enough for the list's item listener to act on the position.
        menu.performItemClick(null, position, 0)
    }

    /**
     * The footer is always the last adapter item.
     */
    private fun footer(home: HomeActivity) = list(home).let { it.findViewHolderForAdapterPosition(it.adapter!!.itemCount - 1)!!.itemView }

    /**
     * Matches by substring, so the snackbar text may sit inside a longer visible text.
     */
    private fun snackbarShows(home: HomeActivity, text: String) = AppTesting.visibleTexts(home).any { it.contains(text) }

    @Test
    fun adminSeesTheTeamRemindsRemovesAndWithdrawsAndTheListFollows() {
        // The admin is set up with the default data source; only the second user is created
        // without one.
        val me = ChallengesTesting.user("hanna@example.com", "Hanna")
        val bob = ChallengesTesting.user("bob@example.com", "Bob", dataSource = false)
        val cees = ChallengesTesting.user("cees@example.com", "Cees")
        val id = ChallengesTesting.create(me, "team_city_walk")
        val code = ChallengesTesting.shareCode(me, id)
        ChallengesTesting.join(bob, code)
        // The third user gets the code through shareInfo and does not join, so the list shows them
        // as an invitation not yet accepted.
        ChallengesTesting.shareInfo(cees, code)
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        open(home, me, id)
        assertEquals(listOf("Hanna Visser: Team admin", "Bob Visser: No step counter connected",
                "cees@example.com: Invitation not accepted yet"), team(home))
        assertTrue(AppTesting.visibleTexts(home).contains("The challenge has not started yet"))
        // A row the list recycles from Bob to the admin herself keeps no menu.
        val adapter = list(home).adapter!!
        // A fresh holder of the member row type is bound to position 1 first, where its menu
        // shows, and then rebound to the admin at position 0, where the menu must be hidden again.
        val row = adapter.createViewHolder(list(home), adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        adapter.bindViewHolder(row, 0)
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.menuView)!!.visibility)

        rowAction(home, "Bob Visser", "Send reminder")
        ChallengesTesting.waitFor { snackbarShows(home, "We reminded Bob Visser to connect a step counter.") }
        rowAction(home, "cees@example.com", "Send reminder")
        ChallengesTesting.waitFor { snackbarShows(home, "A reminder has been sent to cees@example.com.") }

        rowAction(home, "Bob Visser", "Remove from team")
        ChallengesTesting.confirm()
        // Two rows are left once the removed member's row is gone.
        ChallengesTesting.waitFor { team(home).size == 2 }
        rowAction(home, "cees@example.com", "Remove from team")
        ChallengesTesting.confirm()
        ChallengesTesting.waitFor { team(home) == listOf("Hanna Visser: Team admin") }
        // The server must no longer list the invitation, so the removal reached it and did not
        // only change the screen.
        assertEquals(0, ChallengesTesting.detail(me, id).getJSONArray("notAcceptedInvitations").length())
    }

    private fun open(home: HomeActivity, email: String, id: Int) {
        ChallengesTesting.openChallenge(home, email, id)
        // Waits until the adapter exists and every item has a child view, so team() and footer()
        // find a holder at each position.
        ChallengesTesting.waitFor { list(home).adapter != null && list(home).childCount == list(home).adapter!!.itemCount }
    }

    @Test
    fun adminStartsOnlyOnceTheTeamIsReady() {
        val me = ChallengesTesting.user("ineke@example.com", "Ineke")
        val id = ChallengesTesting.create(me, "team_city_walk")
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        open(home, me, id)
        footer(home).findViewById<View>(R.id.btnStartChallenge)!!.performClick()
        // Read without waiting: with the admin alone the start is refused with this message.
        assertTrue(snackbarShows(home, "Not all team members have connected a step counter yet."))

        ChallengesTesting.join(ChallengesTesting.user("joost@example.com", "Joost"), ChallengesTesting.shareCode(me, id))
        // Opened again so the list reloads with the member who has just joined.
        open(home, me, id)
        footer(home).findViewById<View>(R.id.btnStartChallenge)!!.performClick()

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is ActiveChallengeDetailFragment }
        assertEquals("running", ChallengesTesting.list(me).getJSONObject(2).getString("status"))
    }

    @Test
    fun adminAbortsTheChallengeBeforeItsStart() {
        val me = ChallengesTesting.user("karel@example.com", "Karel")
        val id = ChallengesTesting.create(me, "team_city_walk")
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        open(home, me, id)
        assertEquals("Stop challenge", home.findViewById<Toolbar>(R.id.mainToolbar)!!.menu.findItem(R.id.abortChallenge)!!.title)

        shadowOf(home).clickMenuItem(R.id.abortChallenge)
        ChallengesTesting.confirm()

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is DashboardFragment }
        // After the abort the server lists the challenge with status open.
        assertEquals("open", ChallengesTesting.list(me).getJSONObject(2).getString("status"))
    }

    @Test
    fun memberLeavesTheTeamBeforeTheStart() {
        val me = ChallengesTesting.user("lotte@example.com", "Lotte")
        val admin = ChallengesTesting.user("maarten@example.com", "Maarten")
        val id = ChallengesTesting.create(admin, "team_city_walk")
        ChallengesTesting.join(me, ChallengesTesting.shareCode(admin, id))
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        open(home, me, id)

        // The same menu item, used by a member instead of the admin, takes them out of the team.
        shadowOf(home).clickMenuItem(R.id.abortChallenge)
        ChallengesTesting.confirm()

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is DashboardFragment }
        // Only one team member is left in the admin's detail once the member has left.
        assertEquals(1, ChallengesTesting.detail(admin, id).getJSONArray("teamMembers").length())
    }
}
