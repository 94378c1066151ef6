/*
 * Follows a challenge admin from the team list to the invite screen and checks what it shares and
 * copies. The add button is the footer of the member list, so the test waits until every item is
 * laid out before clicking it. The invite screen is built from the intent home started. Its code
 * must match the server's groupShareCode. Sharing goes through a chooser whose wrapped send intent
 * holds a text with the link, and the link embeds the code. The copy buttons put the code or the
 * full link on the clipboard and confirm with a message.
 */
package com.lanverex.lanverex.ui.inviteteammember

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen, so the team list's footer with the add button is laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class InviteTeamMemberJobTest : ServerTest() {

    @Test
    fun adminSharesTheCodeAndItsLinkAndCopiesBoth() {
        val me = ChallengesTesting.user("rosa@example.com", "Rosa")
        val id = ChallengesTesting.create(me, "team_city_walk")
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()
        ChallengesTesting.openChallenge(home, me, id)
        val team = { home.findViewById<RecyclerView>(R.id.rvMember)!! }
        // The footer is the last item, so all items must be bound as children before it can be
        // reached.
        ChallengesTesting.waitFor { team().adapter != null && team().childCount == team().adapter!!.itemCount }
        // The last child is the footer holding the add member button.
        team().getChildAt(team().childCount - 1).findViewById<View>(R.id.rlAddMember)!!.performClick()
        var next: Intent? = null
        // The started intent is kept while polling, because nextStartedActivity removes it from
        // the queue.
        ChallengesTesting.waitFor { shadowOf(home).nextStartedActivity?.also { next = it } != null }
        val code = ChallengesTesting.detail(me, id).getString("groupShareCode")

        val invite = Robolectric.buildActivity(InviteTeamMemberActivity::class.java, next).setup().get()
        assertEquals(code, invite.findViewById<TextView>(R.id.invitationCodeTv)!!.text.toString())
        invite.findViewById<View>(R.id.shareLinkBtn)!!.performClick()
        // The share button starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        val shared = shadowOf(invite).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("Join my team in the challenge City walk: "))
        val link = text.removePrefix("Join my team in the challenge City walk: ")
        // The shared link wraps the invite link in its "link" query parameter. That inner link
        // carries the group share code.
        assertEquals("https://app.lanverex.example/invite?event_type=6&mission_code=$code", Uri.parse(link).getQueryParameter("link"))

        val clipboard = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        invite.findViewById<View>(R.id.copyCodeBtn)!!.performClick()
        // Copying the code puts just the code on the clipboard, without the link.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        ChallengesTesting.waitFor { AppTesting.visibleTexts(invite).any { it.contains("Code copied") } }
        invite.findViewById<View>(R.id.copyLinkBtn)!!.performClick()
        // Copying the link puts the outer shared link on the clipboard, the same text that was
        // shared after the prefix.
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        ChallengesTesting.waitFor { AppTesting.visibleTexts(invite).any { it.contains("Link copied") } }
    }
}
