/*
 * Checks how B2BChallengeFragment shows the final ranking of an ended program, fed a ranking
 * directly instead of from the server, and how it prints the time of the last calculation.
 */
package com.lanverex.lanverex.b2b

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BProgramRankingEntryModel
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.UserSetupTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class B2BChallengeFragmentTest : ServerTest() {

    /**
     * The name serves as both id and display name. Only the wins differ between entries, so they
     * alone decide the order.
     */
    private fun entry(name: String, wins: Int) = B2BProgramRankingEntryModel(name, name, 3, 0, 50, 0, wins)

    /** The last day of an ended program: closed, no next day. */
    private fun finalRanking(vararg entries: B2BProgramRankingEntryModel) = B2BChallengeRankingDetailModel(LocalDate.now().minusDays(1),
            OffsetDateTime.now(), LocalDate.now().minusDays(2), null, "closed", "b", entries.toList())

    @Test
    fun finalRankingOfAnEndedProgramSortsByWinsWithSharedRanksAndMayBeEmpty() {
        UserSetupTesting.registerSettledUser("lea@example.com", "secret123")
        AppTesting.signIn("lea@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        // Marks the user as a company-program user with an ended challenge status in preferences.
        ApplicationComponent.instance.getPreferences().put("is_this_b2b_user", 1)
        ApplicationComponent.instance.getPreferences().put("b2b_challenge_status", "ended")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        AppTesting.waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DashboardFragment }
        home.findViewById<android.view.View>(R.id.bottomNavigationB2B)!!.performClick()
        // The tab click swaps the container's fragment, and the wait covers that transaction.
        AppTesting.waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is B2BChallengeFragment }
        val fragment = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as B2BChallengeFragment

        // Wins of a 5, b 8, c 10 and d 8 sort to c, b, d, a. b and d tie on 8 and share rank 2,
        // and the next rank is 4, not 3; the tie keeps b before d, as given.
        fragment.onChallengeRankingLoaded(finalRanking(entry("a", 5), entry("b", 8), entry("c", 10), entry("d", 8)))
        AppTesting.waitUntil { true }
        val list = home.findViewById<RecyclerView>(R.id.rvB2BChallenge)!!
        // Each row reads its rank and name from the ended-layout views, whose ids end in EC.
        val rows = (0 until list.childCount).map { i ->
            listOf(R.id.txtGroupIndexEC, R.id.txtGroupNameEC).joinToString(" ") { list.getChildAt(i).findViewById<TextView>(it)!!.text }
        }
        assertEquals(listOf("1 c", "2 b", "2 d", "4 a"), rows)
        // The ended state also swaps the day label and the status message for the final-ranking
        // texts.
        assertEquals(home.getString(R.string.b2b_final_ranking), home.findViewById<TextView>(R.id.txtDayLabel)!!.text.toString())
        assertEquals(home.getString(R.string.b2b_challenge_end_title), home.findViewById<TextView>(R.id.txtStatusChallengeMessage)!!.text.toString())

        // A ranking with no entries is accepted and leaves the list empty.
        fragment.onChallengeRankingLoaded(finalRanking())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun updateTimeOfTodaysRankingShowsHoursAndMinutesWithTwoDigits() {
        // 9:05 in local time must read 09:05, with both hour and minute padded to two digits.
        val at = LocalDateTime.of(2024, 3, 4, 9, 5).atZone(ZoneId.systemDefault()).toOffsetDateTime()
        assertEquals("09:05", B2BChallengeFragment().formatLastCalculation(at))
    }
}
