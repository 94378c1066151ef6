/*
 * Covers joining a team challenge by invitation. A link from DynamicLinkHelper must resolve to the
 * landing screen. Opened there, it must bring home up with the invitation sheet, and accepting
 * must add the user to the team on the server. Codes typed on the enter-code screen are handed
 * back to home as an activity result. Home then shows the server's refusal or a local empty-code
 * message. Activities are built by hand from the intents the app starts, and results are delivered
 * with receiveResult.
 */
package com.lanverex.lanverex.ui.invitationsheet

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.support.design.widget.TextInputEditText
import android.view.View
import android.view.inputmethod.EditorInfo
import com.lanverex.actifymove.R
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.firebase.dynamiclinks.DynamicLinkHelper
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.entercode.EnterCodeActivity
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.ui.teaminvitationdetail.TeamChallengeStatusFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InvitationJobTest : ServerTest() {

    /**
     * The sheet is looked up among home's fragments and may be absent, so this returns null until
     * it is added.
     */
    private fun sheet(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<InvitationSheetFragment>().firstOrNull()

    @Test
    fun invitationLinkShowsTheSheetAndAcceptingMakesTheUserATeamMember() {
        val admin = ChallengesTesting.user("nina@example.com", "Nina")
        val id = ChallengesTesting.create(admin, "team_city_walk")
        val app = RuntimeEnvironment.getApplication()
        // The link as the share text gives it; it and the invitation link inside it open the app's landing screen.
        val link = Uri.parse(DynamicLinkHelper.createInvitationLink(ChallengesTesting.shareCode(admin, id), app).toString())
        // The share link carries the invitation link in its "link" query parameter. Both are
        // opened as browsable VIEW intents.
        val opened = listOf(link, Uri.parse(link.getQueryParameter("link"))).map { Intent(Intent.ACTION_VIEW, it).addCategory(Intent.CATEGORY_BROWSABLE) }
        assertEquals(listOf(LandingActivity::class.java.name, LandingActivity::class.java.name),
                opened.map { app.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name })
        val me = ChallengesTesting.user("otto@example.com", "Otto")
        ChallengesTesting.signIn(me)

        val landing = Robolectric.buildActivity(LandingActivity::class.java, opened[0]).setup().get()
        // Idling the main looper lets the landing screen finish its delayed forward to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Home is built with the extras landing forwarded, so the invitation reaches it as it
        // would on a device.
        val home = ChallengesTesting.home(shadowOf(landing).nextStartedActivity.extras)
        // The sheet counts only once its dialog is showing, not merely once it has been added.
        ChallengesTesting.waitFor { sheet(home)?.dialog?.isShowing == true }
        // The sheet's texts are read from its dialog window, since the dialog is not part of
        // home's view tree.
        val sheetView = sheet(home)!!.dialog!!.window!!.decorView
        assertEquals(listOf("Nina invites you to join the team", "City walk",
                "Walk together: the team's steps of a day count towards its target.", "Accept", "Decline"), ChallengesTesting.texts(sheetView))

        ChallengesTesting.withText(sheetView, "Accept")!!.performClick()

        ChallengesTesting.waitFor { ChallengesTesting.current(home) is TeamChallengeStatusFragment }
        // The server's team now holds the admin and the accepted user.
        assertEquals(2, ChallengesTesting.detail(admin, id).getJSONArray("teamMembers").length())
    }

    /** The code entered on the enter-code screen, handed back to home as the system does. */
    private fun enterCode(home: HomeActivity, code: String) {
        home.setSelectedTab(R.id.bottomNavigationChallenge)
        // The challenge tab's fragment must be resumed before the enter-code menu item can be
        // clicked.
        ChallengesTesting.waitFor { ChallengesTesting.current(home)?.isResumed == true }
        shadowOf(home).clickMenuItem(R.id.discoverEnterCode)
        // The enter-code screen is started for a result, so this takes that request and its
        // intent.
        val started = shadowOf(home).nextStartedActivityForResult
        val enter = Robolectric.buildActivity(EnterCodeActivity::class.java, started.intent).setup().get()
        enter.findViewById<TextInputEditText>(R.id.edtEnterCode)!!.setText(code)
        enter.findViewById<View>(R.id.enterCodeBtn)!!.performClick()
        // The enter-code screen's result code and intent are handed back to home, as the system
        // would on return.
        shadowOf(home).receiveResult(started.intent, shadowOf(enter).resultCode, shadowOf(enter).resultIntent)
    }

    @Test
    fun wrongCodeStartedChallengeAndEmptyCodeShowTheirMessages() {
        val admin = ChallengesTesting.user("pim@example.com", "Pim")
        val id = ChallengesTesting.create(admin, "flex_walk")
        val code = ChallengesTesting.shareCode(admin, id)
        // Starting the challenge before the other user tries to join sets up the "already started"
        // refusal below.
        ChallengesTesting.start(admin, id)
        val me = ChallengesTesting.user("quinten@example.com", "Quinten")
        ChallengesTesting.signIn(me)
        val home = ChallengesTesting.home()

        // A code the server does not know is refused as invalid.
        enterCode(home, "WRONG9")
        ChallengesTesting.waitFor { AppTesting.visibleTexts(home).any { it.contains("This invitation code is not valid.") } }

        // The real code of a started challenge is refused with a different message.
        enterCode(home, code)
        ChallengesTesting.waitFor { AppTesting.visibleTexts(home).any { it.contains("This challenge has already started, so you can no longer join it.") } }

        val enter = Robolectric.buildActivity(EnterCodeActivity::class.java, EnterCodeActivity.newIntent(home)).setup().get()
        // With no text entered, the button is disabled. The only way to submit is the keyboard's
        // done action, which shows the empty-code message.
        assertTrue(!enter.findViewById<View>(R.id.enterCodeBtn)!!.isEnabled)
        enter.findViewById<TextInputEditText>(R.id.edtEnterCode)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(AppTesting.visibleTexts(enter).any { it.contains("Please enter a code.") })
    }
}
