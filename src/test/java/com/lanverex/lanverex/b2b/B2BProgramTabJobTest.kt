/*
 * Checks home's company-program tab against rankings that the server replacement computes from
 * joined users' steps. It covers a running program's daily ranking, that ranking paged back, and
 * the pre-challenge group list of a program that has not started yet.
 */
package com.lanverex.lanverex.b2b

import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.UserSetupTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalDate

/**
 * A tall screen lets every ranking row be laid out; rows off screen are not children of the
 * RecyclerView.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // loads the app's fonts, so the own group's font can be told apart
class B2BProgramTabJobTest : ServerTest() {

    /**
     * Signs in, opens home on the dashboard, then taps the program tab. Callers wait for the tab's
     * content themselves.
     */
    private fun openProgramTab(email: String): HomeActivity {
        AppTesting.signIn(email, "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        AppTesting.waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DashboardFragment }
        home.findViewById<View>(R.id.bottomNavigationB2B)!!.performClick()
        return home
    }

    /** Rank, group name and score of each ranking row, and the names of the rows set in the own-group font. */
    private fun rows(home: HomeActivity): Pair<List<String>, List<String>> {
        val list = home.findViewById<RecyclerView>(R.id.rvB2BChallenge)!!
        val views = (0 until list.childCount).map { list.getChildAt(it) }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()
        // The user's own group is the row whose name uses the gilroy_semibold typeface.
        return views.map { "${text(it, R.id.txtGroupIndex)} ${text(it, R.id.txtGroupName)} ${text(it, R.id.txtGroupGoalPercentage)}" } to
                views.filter { it.findViewById<TextView>(R.id.txtGroupName)!!.typeface == ResourcesCompat.getFont(home, R.font.gilroy_semibold) }.map { text(it, R.id.txtGroupName) }
    }

    @Test
    fun startedProgramShowsTheServersRankingOfTheChosenDayWithTheUsersGroup() {
        UserSetupTesting.registerSettledUser("ben@example.com", "secret123")
        UserSetupTesting.registerSettledUser("eva@example.com", "secret123")
        // Per the expected rows, the first user's 8000 steps give Sales 100% and the second user's
        // 4000 give Support 50%. Engineering has nobody and shows 0%.
        UserSetupTesting.joinWithSteps("ben@example.com", "secret123", "SPRINGWALK", "spring_walk", "sales", mapOf(0 to 8000))
        UserSetupTesting.joinWithSteps("eva@example.com", "secret123", "SPRINGWALK", "spring_walk", "support", mapOf(0 to 4000, 1 to 8000))

        val home = openProgramTab("ben@example.com")
        AppTesting.waitUntil { home.findViewById<RecyclerView>(R.id.rvB2BChallenge)?.childCount == 3 }
        // Rows are ordered by percentage, and the signed-in user's group, Sales, is the one
        // marked.
        assertEquals(listOf("1 Sales 100%", "2 Support 50%", "3 Engineering 0%") to listOf("Sales"), rows(home))
        assertEquals(home.getString(R.string.today), home.findViewById<TextView>(R.id.txtDayLabel)!!.text.toString())

        // Paging back counts the second user's key-1 entry of 8000 steps, so Support leads. Sales
        // and Engineering tie at 0% and share rank 2.
        home.findViewById<View>(R.id.imgPreviousWeek)!!.performClick()
        AppTesting.waitUntil { rows(home).first.firstOrNull() == "1 Support 100%" }
        assertEquals(listOf("1 Support 100%", "2 Sales 0%", "2 Engineering 0%") to listOf("Sales"), rows(home))
    }

    @Test
    fun programBeforeItsStartShowsTheGroupsOnThePreChallengeScreen() {
        UserSetupTesting.registerSettledUser("max@example.com", "secret123")
        // The user joins group south of autumn_walk with no steps.
        UserSetupTesting.joinWithSteps("max@example.com", "secret123", "AUTUMNWALK", "autumn_walk", "south", emptyMap())

        val home = openProgramTab("max@example.com")
        AppTesting.waitUntil { home.findViewById<RecyclerView>(R.id.rvB2BPreChallenge)?.childCount == 2 }
        val texts = AppTesting.visibleTexts(home)
        // The expected message puts autumn_walk's start seven days ahead, formatted as day and
        // month name.
        val start = DateUtils.formatDate(LocalDate.now().plusDays(7), "d MMMM")
        // Office South counts the one joined user, so it shows 1 members; Office North has none.
        assertTrue(texts.toString(), texts.containsAll(listOf(home.getString(R.string.b2b_overview_more_challenge_message, start),
                "Office North", "0 members", "Office South", "1 members")))
    }
}
