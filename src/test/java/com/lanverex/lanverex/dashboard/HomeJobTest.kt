/*
 * Runs the home screen against the test server. The first test checks the five tabs a
 * company-program member gets, the unread badge, the welcome dialog and the insurance flow,
 * switching tabs, and the two alarms that get scheduled. The second starts the home screen from
 * deep-link extras: one verifies a new e-mail address and shows the profile, and another, sent to
 * the running activity, opens a tab by event type.
 */
package com.lanverex.lanverex.dashboard

import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.b2b.B2BChallengeFragment
import com.lanverex.lanverex.coach.CoachFragment
import com.lanverex.lanverex.discover.DiscoverFragment
import com.lanverex.lanverex.profile.ProfileFragment
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeJobTest : ServerTest() {

    @Test
    fun homeBuildsTabsShowsCoachMessagesAndSchedulesAlarms() {
        HomeTesting.signedInUser("home@example.com")
        // Joining a company program adds the Company tab, which brings the bottom navigation to
        // five items.
        HomeTesting.call("POST", "/api/v2.0/user/companyprograms/actions/join", JSONObject()
                .put("invitationCode", "SPRINGWALK").put("programCode", "spring_walk").put("groupCode", "sales"))

        val activity = HomeTesting.startHomeOnDashboard()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        // The tabs and the welcome dialog load separately, so the test waits for both before it
        // reads either.
        AppTesting.waitUntil { navigation.menu.size() == 5 && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val labels = listOf("Overview", "Company", "Challenges", "Coach", "Profile")
        assertEquals(labels, (0 until 5).map { navigation.menu.getItem(it).title.toString() })
        assertTrue(AppTesting.visibleTexts(activity).containsAll(labels))
        // All three coach messages are still unread at this point.
        assertEquals("3", activity.findViewById<TextView>(R.id.txtBadge)!!.text.toString())
        // The loaded user has not answered the insurance question yet: that flow opens.
        AppTesting.waitForStarted(activity, ZKActivity::class.java)

        // The high-priority welcome message; closing it marks it read.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Welcome", shadowOf(dialog).title.toString())
        // Dismissing the dialog with its negative button is enough to mark the welcome message
        // read, which brings the count to two.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppTesting.waitUntil { HomeTesting.unreadCoachMessages() == 2 }
        assertEquals("2", activity.findViewById<TextView>(R.id.txtBadge)!!.text.toString())

        activity.setSelectedTab(R.id.bottomNavigationB2B)
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is B2BChallengeFragment }
        activity.setSelectedTab(R.id.bottomNavigationCoach)
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CoachFragment }

        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Opening the home screen sets both the hourly and the daily alarm.
        assertEquals(2, alarms.size)
    }

    @Test
    fun deepLinksOpenTheirScreen() {
        HomeTesting.signedInUser("links@example.com")
        HomeTesting.call("POST", "/api/v2.0/user/actions/requestChangeEmail", JSONObject().put("NewEmail", "links.new@example.com"))
        // The change-email request mails a key to the new address, and the test server hands back
        // the last mail sent there for use in the link.
        val key = AppTesting.server.lastMailTo("links.new@example.com")

        // An e-mail change link verifies the new address and shows the profile.
        val link = Intent().putExtra("deep_link_host", "verify").putExtra("deep_link_change_email", key)
        val controller = Robolectric.buildActivity(HomeActivity::class.java, link).setup()
        val activity = controller.get()
        AppTesting.waitUntil { AppTesting.visibleTexts(activity).any { it.contains("Your email address has been verified.") } }
        assertEquals("links.new@example.com", JSONObject(HomeTesting.call("GET", "/api/v2.1/user")).getString("email"))
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ProfileFragment }

        // A link with an event type opens that tab.
        controller.newIntent(Intent().putExtra("deep_link_host", "open").putExtra("deep_link_event_type", 2))
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DiscoverFragment }
    }
}
