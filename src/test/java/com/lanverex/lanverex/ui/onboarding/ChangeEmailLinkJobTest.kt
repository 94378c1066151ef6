/*
 * Checks how LandingActivity handles a change-email link opened as an ACTION_VIEW intent. The
 * first test signs in a user whose stored flags lead home and requests an email change. It then
 * puts the key mailed to the new address into the link, follows landing on to HomeActivity, waits
 * for the verification snackbar and signs in with the new address. The second test opens a link
 * signed out, where it stays on the first onboarding page, and then signed in without those flags,
 * where it goes to OptInActivity like any other start.
 */
package com.lanverex.lanverex.ui.onboarding

import android.content.Intent
import android.net.Uri
import com.lanverex.actifymove.R
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.optin.OptInActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.onboardingfirst.OnboardingFirstFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeEmailLinkJobTest : ServerTest() {

    @Test
    fun changeEmailLinkIsConfirmedAndHomeShowsTheVerifiedMessage() {
        AppTesting.registerUser("old@example.com", "secret123")
        // These two flags make the landing routing pick HomeActivity (LandingActivityTest traces
        // each combination); the second test signs in with none and gets OptInActivity instead.
        AppTesting.signIn("old@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        OnboardingTesting.requestEmailChange("new@example.com")
        val key = AppTesting.server.lastMailTo("new@example.com")

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lanverex.example/change-email?email=$key"))
        val landing = Robolectric.buildActivity(LandingActivity::class.java, link).setup().get()
        // nextStartedActivity hands each started intent out once, so it is kept in next and home
        // is built from that same intent, extras included.
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // The snackbar is waited for rather than read once, because it is expected only after home
        // has handled the link's result.
        AppTesting.waitUntil { OnboardingTesting.lastSnackbar(home) == home.getString(R.string.success_verification_email) }
        AppTesting.signIn("new@example.com", "secret123") // the server took the new address
    }

    @Test
    fun changeEmailLinkOfAUserWhoCannotGoHomeTakesTheNormalFlow() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lanverex.example/change-email?email=any-key"))
        val signedOut = Robolectric.buildActivity(LandingActivity::class.java, link).setup().get()
        // Signed out, the link is not followed and the usual first page ends up in the container.
        AppTesting.waitUntil { signedOut.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is OnboardingFirstFragment }

        AppTesting.registerUser("early@example.com", "secret123")
        AppTesting.signIn("early@example.com", "secret123")
        // A fresh activity is built from the same link intent, now with a session but no stored
        // flags.
        val signedIn = Robolectric.buildActivity(LandingActivity::class.java, link).setup().get()
        assertEquals(OptInActivity::class.java.name, shadowOf(signedIn).nextStartedActivity.component!!.className)
    }
}
