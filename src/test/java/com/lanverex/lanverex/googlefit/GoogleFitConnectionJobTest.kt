/*
 * Runs the Google Fit connection screen that a freshly signed-in user reaches from the landing
 * screen. A successful connection stores the connection and opt-in flags and moves on to home. A
 * failed one starts the resolution intent, and cancelling that shows an error snackbar and the
 * retry button. GoogleApiClient.connectionFails is a static switch that the failing test turns on,
 * so it is reset after every test.
 */
package com.lanverex.lanverex.googlefit

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleFitConnectionJobTest : ServerTest() {

    @After
    fun connectAgain() {
        GoogleApiClient.connectionFails = false
    }

    private fun openConnectionScreen(email: String): GoogleFitConnectionActivity {
        AppTesting.registerUser(email, "secret123")
        // The named flags are set while DATASOURCE_CONNECTION_INITIATED is not, so the landing
        // screen's next activity is the connection screen.
        AppTesting.signIn(email, "secret123", "DISPLAY_OPT_IN", "DISPLAY_ZW_INTRO", "DISPLAY_ZW_SHARING")
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        return Robolectric.buildActivity(GoogleFitConnectionActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
    }

    @Test
    fun connectingToFitStoresTheFlagsAndOpensHome() {
        val activity = openConnectionScreen("fit@example.com")
        activity.findViewById<Button>(R.id.fitDataSourceConnBtnAccountConnect)!!.performClick()
        var next: Intent? = null
        // The next activity starts asynchronously. The intent is captured the first time it
        // appears, because nextStartedActivity removes it from the queue.
        AppTesting.waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }

        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        val prefs = ApplicationComponent.instance.getPreferences()
        assertTrue(prefs.getBoolean("DATASOURCE_CONNECTION_INITIATED", false) && prefs.getBoolean("DISPLAY_OPT_IN", false))
    }

    @Test
    fun aFailedConnectionShowsTheRetry() {
        GoogleApiClient.connectionFails = true
        val activity = openConnectionScreen("nofit@example.com")
        activity.findViewById<Button>(R.id.fitDataSourceConnBtnAccountConnect)!!.performClick()
        var resolution: Intent? = null
        AppTesting.waitUntil { shadowOf(activity).nextStartedActivity?.also { resolution = it } != null }
        // A failed connection that has a resolution starts an intent carrying
        // ConnectionResult.ACTION_RESOLVE.
        assertEquals(ConnectionResult.ACTION_RESOLVE, resolution!!.action)

        // Cancelling the resolution comes back as RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_CANCELED, null)
        AppTesting.waitUntil { OnboardingTesting.lastSnackbar(activity) == activity.getString(R.string.error_google_fit_connection) }
        assertTrue(AppTesting.visibleTexts(activity).contains(activity.getString(R.string.error_google_fit_connect_button)))
    }
}
