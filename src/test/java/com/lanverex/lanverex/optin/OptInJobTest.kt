/*
 * Checks the opt-in screen that a signed-in user reaches from the landing screen when only the Fit
 * connection flag is set. Pressing opt-in stores DISPLAY_OPT_IN, starts home and finishes the
 * opt-in screen.
 */
package com.lanverex.lanverex.optin

import android.widget.Button
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OptInJobTest : ServerTest() {

    @Test
    fun optInIsStoredAndLeadsOnToHome() {
        AppTesting.registerUser("opt@example.com", "secret123")
        AppTesting.signIn("opt@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED")
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // The opt-in screen is built from the intent the landing screen started.
        val optIn = Robolectric.buildActivity(OptInActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()

        optIn.findViewById<Button>(R.id.btnOptIn)!!.performClick()

        assertTrue(ApplicationComponent.instance.getPreferences().getBoolean("DISPLAY_OPT_IN", false))
        assertEquals(HomeActivity::class.java.name, shadowOf(optIn).nextStartedActivity.component!!.className)
        // Finishing keeps the opt-in screen off the back stack once home is open.
        assertTrue(optIn.isFinishing)
    }
}
