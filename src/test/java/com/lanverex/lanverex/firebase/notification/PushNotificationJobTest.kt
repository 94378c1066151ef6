/*
 * Sends messages through the app's messaging service the way FCM would, and checks the outcome. A
 * message with a notification title and body becomes one shown notification on a registered
 * channel, and tapping it reopens the app through the landing screen. A Leanplum message is handed
 * to Leanplum and adds no notification.
 */
package com.lanverex.lanverex.firebase.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.lanverex.lanverex.backgroundactivities.NotificationHelper
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.leanplum.Leanplum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationJobTest : ServerTest() {

    @Test
    fun messageWithBodyShowsANotificationThatOpensTheAppAndLeanplumMessagesGoToLeanplum() {
        // A signed-in user is needed so that the landing screen sends the tap on to home.
        HomeTesting.signedInUser("push@example.com")
        val context = ApplicationComponent.instance.getContext()
        // FCM delivers a message to the service the manifest declares for its action.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        assertEquals(LanverexFirebaseMessagingService::class.java.name, context.packageManager.resolveService(event, 0)!!.serviceInfo.name)
        // Each call builds a fresh service, copies the event intent with the given extras and runs
        // one start command, so deliveries share no service state.
        fun deliver(vararg extras: Pair<String, String>) = Robolectric.buildService(LanverexFirebaseMessagingService::class.java,
                Intent(event).apply { extras.forEach { putExtra(it.first, it.second) } }).create().startCommand(0, 1)

        // The gcm.notification keys are how FCM carries a notification's title and body inside the
        // intent extras.
        deliver("gcm.notification.title" to "Keep going", "gcm.notification.body" to "2000 steps to go today")
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(manager)
        // single also asserts that exactly one notification was posted.
        val shown = notifications.allNotifications.single()
        assertEquals(listOf("Keep going", "2000 steps to go today"),
                listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getCharSequence(it).toString() })
        // From API 26 on, a notification must name an existing channel, so the service has to
        // create it.
        assertNotNull(manager.getNotificationChannel(shown.channelId))

        // Tapping it opens the app through the landing screen, which leads the signed-in user home.
        val tap = shadowOf(shown.contentIntent).savedIntent
        // This flag marks the launch as coming from a notification.
        assertTrue(tap.getBooleanExtra(NotificationHelper.launchedByNotificationExtra, false))
        val landing = Robolectric.buildActivity(LandingActivity::class.java, tap).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)

        deliver("lp_version" to "1.0", "lp_message" to "A new mission is waiting")
        assertEquals("A new mission is waiting", Leanplum.getReceivedPushes().last()["lp_message"])
        // The count stays at one, because the Leanplum message made no notification of its own.
        assertEquals(1, notifications.allNotifications.size)
    }
}
