/*
 * Signs out from the account screen and checks what that leaves behind. The old token is refused
 * by the server, the session ends and the onboarding flags are cleared. Two kept preferences
 * survive, the alarms home scheduled are cancelled, and the landing screen opens on its first
 * onboarding fragment. The token is captured before logout so the server can be asked about it
 * afterwards.
 */
package com.lanverex.lanverex.ui.useraccount

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.ui.onboarding.onboardingfirst.OnboardingFirstFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutJobTest : ServerTest() {

    @Test
    fun logoutRevokesTheTokenClearsAllButTheKeptFlagsAndShowsTheLanding() {
        AppTesting.registerUser("logout@example.com", "secret123")
        // The last flag is passed here so that the test can show it survives logout.
        AppTesting.signIn("logout@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN", "coach_detail_overlay_non_b2b")
        val prefs = ApplicationComponent.instance.getPreferences()
        // An int flag is set by hand to show that non-boolean kept values also survive.
        prefs.putInt("APP_INTRO_OVERLAY_SHOWN_STATE", 1)
        val alarms = shadowOf(ApplicationComponent.instance.getContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val home = AccountTesting.startHome()
        // Home schedules two alarms on start, and logout must cancel both.
        assertEquals(2, alarms.scheduledAlarms.size)
        AccountTesting.openAccount(home)

        val token = ApplicationComponent.instance.getAuthSession().authorizationHeader
        home.findViewById<View>(R.id.logoutOption)!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation title is the full name that the register helper gives by default.
        assertEquals("Anna Jansen", shadowOf(confirm).title.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Logout runs asynchronously and ends by finishing home, so the checks below wait for
        // that.
        AppTesting.waitUntil { home.isFinishing }

        // A 403 for the saved token shows the server revoked it, not just that the app forgot it.
        assertEquals(403, AccountTesting.status("/api/v2.1/user", token))
        assertFalse(ApplicationComponent.instance.getAuthSession().isLoggedIn)
        assertFalse(prefs.getBoolean("DATASOURCE_CONNECTION_INITIATED", false))
        assertFalse(prefs.getBoolean("DISPLAY_OPT_IN", false))
        // The intro overlay state and the coach overlay flag are the kept values; every other flag
        // checked here must be gone.
        assertEquals(1, prefs.getInt("APP_INTRO_OVERLAY_SHOWN_STATE", 0))
        assertTrue(prefs.getBoolean("coach_detail_overlay_non_b2b", false))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // The started landing intent is built into a real activity to check which fragment it
        // shows first.
        val landing = AppTesting.waitForStarted(home, LandingActivity::class.java)
        val shown = Robolectric.buildActivity(LandingActivity::class.java, landing).setup().get()
        assertTrue(shown.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is OnboardingFirstFragment)
    }
}
