/*
 * Runs the coach tab against the test server. A user with three messages is signed in and one
 * message is marked read on the server. The test then checks the unread badge on the home screen,
 * the coach list's two sections and their order, the age text on each message, and that opening
 * the tab brings the server's unread count to zero. The helpers bind each list row off-screen and
 * collect the texts that are shown.
 */
package com.lanverex.lanverex.coach

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.AccountTesting.current
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoachJobTest : ServerTest() {

    @Test
    fun coachShowsTheMessagesNewestFirstAndOpeningMarksThemRead() {
        AppTesting.registerUser("coach@example.com", "secret123")
        AppTesting.signIn("coach@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        // Finds the id of the message titled "A tip" so that only that message can be marked read
        // before the home screen opens, which leaves two unread.
        val tip = AccountTesting.messages().let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
                .first { it.getString("title") == "A tip" }.getLong("id")
        HomeTesting.call("POST", "/api/v2.0/user/messages/actions/markAsRead?messageIds=$tip")

        val home = AccountTesting.startHome()
        val badge = home.findViewById<TextView>(R.id.txtBadge)!!
        AppTesting.waitUntil { badge.isShown }
        assertEquals("2", badge.text.toString())

        home.findViewById<View>(R.id.bottomNavigationCoach)!!.performClick()
        // The coach fragment loads its list asynchronously, so the test waits until the list has
        // an adapter before it reads any rows.
        AppTesting.waitUntil { (home.current() as? CoachFragment)?.view?.findViewById<RecyclerView>(R.id.coachMessageList)?.adapter != null }
        val rows = rows(home.current()!!.view!!.findViewById(R.id.coachMessageList)!!)
        // Rows with a single text are section headers. The read tip is listed only under all
        // messages, while the two unread ones come first under unread messages.
        assertEquals(listOf("Unread messages", "Walk for a good cause", "Welcome", "All messages", "A tip"),
                rows.map { it.first() })
        // Only message rows have more than one text, and their last text is the age, which for
        // fresh messages is whole seconds in singular or plural.
        rows.filter { it.size > 1 }.forEach { assertTrue(it.toString(), it.last().matches(Regex("\\d+ seconds? ago"))) }
        assertFalse(badge.isShown)

        home.findViewById<View>(R.id.bottomNavigationOverview)!!.performClick()
        // The badge hiding is only local, so the test also polls the server until the unread count
        // is zero after the user leaves the coach tab.
        AppTesting.waitUntil { HomeTesting.call("GET", "/api/v2.0/user/messages/count?unread=true") == "{\"count\":0}" }
        assertFalse(badge.isShown)
    }

    /** The texts of each row of the list, bound as the list binds them. */
    private fun rows(list: RecyclerView): List<List<String>> {
        // A RecyclerView only lays out the rows that fit on screen, so each position gets its own
        // view holder, created and bound here, and every row is read in adapter order.
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
            texts(holder.itemView)
        }
    }

    /**
     * Walks the view tree depth first. Any view that is not visible drops its whole subtree, and
     * blank text views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
