/*
 * Checks that screen views and events reach Firebase, Google Analytics and Leanplum alike, by
 * reading each tracker's recorded calls after walking the onboarding screens or opening home.
 * Counts are taken first and dropped from the results, so entries recorded before the test do not
 * count.
 */
package com.lanverex.lanverex.analytics

import android.widget.Button
import android.widget.TextView
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.BackgroundSyncTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.leanplum.Leanplum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest : ServerTest() {

    @Test
    fun screensAndEventsReachEachTrackerAndARepeatedScreenIsSentOnce() {
        val firebase = FirebaseAnalytics.getInstance(ApplicationComponent.instance.getContext())
        val screensBefore = firebase.screens.size
        val statesBefore = Leanplum.getStates().size
        // Google hits are cleared outright instead, so every hit read below comes from this test.
        GoogleAnalytics.sentHits.clear()

        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup()
        // Coming back to the same screen sends no second view.
        landing.pause().resume()
        val activity = landing.get()
        // Each click moves one onboarding step. Waiting for the next view lets the screen change
        // finish before the next click.
        activity.findViewById<Button>(R.id.onboardingNextBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<Button>(R.id.onboardingLoginBtn) != null }
        activity.findViewById<Button>(R.id.onboardingLoginBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<TextView>(R.id.txtForgotPassword) != null }
        activity.findViewById<TextView>(R.id.txtForgotPassword)!!.performClick()
        // Four new screens are expected: two intro pages, login and password reset. The pause and
        // resume added none.
        AppTesting.waitUntil { firebase.screens.size - screensBefore == 4 }

        val screens = listOf("state_onboarding_intro_1_screen", "state_onboarding_intro_2_screen",
                "state_onboarding_account_login_screen", "state_onboarding_password_reset_screen")
        assertEquals(screens, firebase.screens.drop(screensBefore))
        // Google screen hits carry screenview as hit type &t and the screen name in &cd.
        assertEquals(screens, GoogleAnalytics.sentHits.filter { it["&t"] == "screenview" }.map { it["&cd"] })
        val states = Leanplum.getStates().drop(statesBefore)
        assertEquals(screens, states.map { it.name })
        // Each state's fromScreen is the screen before it, so the first state has an empty one:
        // intro 2 comes from intro 1, login from intro 2, and reset from login.
        assertEquals(listOf("") + screens.dropLast(1), states.map { it.params["fromScreen"] })

        // The forgot-password event: Firebase and Leanplum get {key: value}, Google an event hit with key as its action.
        assertEquals("", BackgroundSyncTesting.firebaseEvents("forgot_password").last().getString("forgot_password"))
        assertEquals(mapOf<String, Any>("forgot_password" to ""), Leanplum.getTrackedEvents().last { it.name == "forgot_password" }.params)
        val hit = GoogleAnalytics.sentHits.last { it["&t"] == "event" }
        // &ec, &ea and &el are the hit's category, action and label.
        assertEquals(listOf("UserAction", "forgot_password", ""), listOf("&ec", "&ea", "&el").map { hit[it] })
    }

    @Test
    fun openingTheOverviewTabReportsItsScreenOnce() {
        val firebase = FirebaseAnalytics.getInstance(ApplicationComponent.instance.getContext())
        val screensBefore = firebase.screens.size
        HomeTesting.signedInUser("overview@example.com")

        HomeTesting.startHomeOnDashboard()

        // The overview tab screen must appear exactly once among the screens recorded after the
        // baseline.
        assertEquals(1, firebase.screens.drop(screensBefore).count { it == "state_tab_overzicht_screen" })
    }
}
