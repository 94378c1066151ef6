/*
 * Drives the challenges tab of the home screen against the local test server. A user with one
 * ended challenge sees the offered list with its lock icons. A pull-to-refresh reloads the list
 * after the server state changes, and a pull while the server is down shows the offline text.
 */
package com.lanverex.lanverex.discover

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverJobTest : ServerTest() {

    @Test
    fun challengesTabListsOpenLockedAndEndedChallengesPullRefreshesAndTellsWhenOffline() {
        val me = ChallengesTesting.user("dana@example.com", "Dana")
        // Creating and then stopping walk_week on the server leaves the user one ended challenge
        // before sign-in.
        ChallengesTesting.stop(me, ChallengesTesting.create(me, "walk_week"))
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        home.setSelectedTab(R.id.bottomNavigationChallenge)
        // The list is looked up afresh on each call, so every read sees the views bound at that
        // moment.
        val list = { home.findViewById<RecyclerView>(R.id.discoverRecyclerView)!! }
        val titles = { HomeTesting.boundItems(list()).map { it.findViewById<TextView>(R.id.itemDashboardActiveMissionTitle)!!.text.toString() } }
        ChallengesTesting.waitFor { home.findViewById<RecyclerView>(R.id.discoverRecyclerView)?.adapter != null }

        assertEquals(listOf("Walking week", "City walk", "Flex walk", "Step marathon"), titles())
        // Only the fourth item, the locked one, shows its lock.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE),
                HomeTesting.boundItems(list()).map { it.findViewById<View>(R.id.discoverItemChallengeLock)!!.visibility })

        // Once flex_walk exists for the user on the server, the refreshed list no longer offers
        // it.
        ChallengesTesting.create(me, "flex_walk")
        ChallengesTesting.pull(home.findViewById(R.id.swipeRefresh)!!)
        ChallengesTesting.waitFor { titles() == listOf("Walking week", "City walk", "Step marathon") }

        // With the server stopped, the refresh fails and the offline message appears.
        AppTesting.server.stop()
        ChallengesTesting.pull(home.findViewById(R.id.swipeRefresh)!!)
        ChallengesTesting.waitFor { AppTesting.visibleTexts(home).any { it.contains("No internet connection. Please check your connection and try again.") } }
    }
}
