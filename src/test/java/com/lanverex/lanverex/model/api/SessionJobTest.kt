/*
 * Covers token expiry during an account load. After a signed-in user opens home, the access tokens
 * are expired on the local server and UserDetailsViewModel.loadUserIfNeeded runs. An accepted
 * refresh gives a new token and the call succeeds. A refused refresh leaves an error, ends the
 * session, clears the stored flags and starts the landing screen.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.profile.UserDetailsViewModel
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionJobTest : ServerTest() {

    /** A signed-in user opens the app (home), then loads the account. */
    private fun openAppAndLoadUser(email: String, beforeLoading: () -> Unit): UserDetailsViewModel {
        AppTesting.registerUser(email, "secret123")
        // With both flags set, the landing screen goes straight to home.
        AppTesting.signIn(email, "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
        // The hook runs after home opens and before the load, so the expiry hits the load itself.
        beforeLoading()
        val user = MainComponent.instance.profileComponent.create(UserDetailsViewModel::class.java)
        user.loadUserIfNeeded()
        AppTesting.waitUntil { user.userData.value != null }
        return user
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallSucceeds() {
        val session = ApplicationComponent.instance.getAuthSession()
        var stale: String? = null
        val user = openAppAndLoadUser("eva@example.com") {
            // The token is read before expiry, so that afterwards the test can show a new one
            // replaced it.
            stale = session.accessToken
            AppTesting.server.expireAccessTokens()
        }

        // userData holds a wrapper with either a value or an error; here the value is the loaded
        // user.
        assertEquals("eva@example.com", user.userData.value!!.value!!.email)
        assertNotEquals(stale, session.accessToken)
    }

    @Test
    fun aRefusedRefreshClearsTheSessionAndShowsTheLandingScreen() {
        val user = openAppAndLoadUser("max@example.com") {
            OnboardingTesting.revokeRefreshToken()
            AppTesting.server.expireAccessTokens()
        }

        assertNotNull(user.userData.value!!.error)
        var landing: android.content.Intent? = null
        // The landing screen is started from the application context, so it is read from the
        // application's shadow.
        AppTesting.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { landing = it } != null }
        assertEquals(LandingActivity::class.java.name, landing!!.component!!.className)
        assertFalse(ApplicationComponent.instance.getAuthSession().isLoggedIn)
        // Ending the session also clears the stored opt-in flag.
        assertFalse(ApplicationComponent.instance.getPreferences().getBoolean("DISPLAY_OPT_IN", false))
    }
}
