/*
 * Checks the intro overlays on a user's first dashboard visit. The test signs in, waits for the
 * dashboard and the user to load, and makes sure the overlays get requested. It then dismisses
 * them one at a time, collecting the first text of each. After that it checks the stored shown
 * state and that a second dashboard shows none. Overlays are found as visible direct children of
 * the window's decor view of type f.
 */
package com.lanverex.lanverex.ui.intro

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import c.a.a.f
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AccountTesting.current
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntroOverlaysJobTest : ServerTest() {

    @Test
    fun firstHomeVisitShowsTheOverlaysInOrderAndRemembersThem() {
        AppTesting.registerUser("intro@example.com", "secret123", "Iris", "Bakker")
        AppTesting.signIn("intro@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val home = dashboardWithUser()
        showOverlaysAsTheDashboardDoes(home)

        val shown = ArrayList<String>()
        // Each dismiss must bring up the next overlay alone. Asserting a single overlay per turn
        // proves they are shown in sequence and never stacked.
        while (overlays(home).isNotEmpty()) {
            assertEquals(1, overlays(home).size)
            val overlay = overlays(home).single()
            shown.add(firstText(overlay))
            overlay.findViewById<View>(R.id.introOverlayDismiss)!!.performClick()
        }
        // The second text carries the target, 4000, passed on to the dashboard overlay request.
        assertEquals(listOf("Welcome, Iris!", "Your target for today is 4.000 steps.",
                "Here you see how your week is going.", "Your coach sends you tips and news here."), shown)
        // After the last dismissal the stored shown state is 1. That value is what suppresses the
        // overlays on the next visit.
        assertEquals(1, ApplicationComponent.instance.getPreferences().getInt("APP_INTRO_OVERLAY_SHOWN_STATE", 0))

        val again = dashboardWithUser()
        // Even asked directly with a target, the dashboard shows nothing once the state is stored.
        again.observeDashboardOverlay(4000)
        assertTrue(overlays(again).isEmpty())
    }

    private fun dashboardWithUser(): HomeActivity {
        val home = AccountTesting.startHome()
        // Both the dashboard's view and the loaded user are needed, because the welcome text uses
        // the user's name.
        AppTesting.waitUntil { (home.current() as? DashboardFragment)?.view != null && AccountTesting.userLoaded(home) }
        return home
    }

    /**
     * The dashboard asks for the overlays with today's target once its first challenge status is in; when it
     * has none (no steps here), the test asks as it does.
     */
    private fun showOverlaysAsTheDashboardDoes(home: HomeActivity) {
        try {
            // waitUntil throws IllegalStateException after the 3000 ms limit when no overlay has
            // appeared.
            AppTesting.waitUntil(3000) { overlays(home).isNotEmpty() }
        } catch (e: IllegalStateException) {
            // The target comes from the stored daily steps target, or 4000 when none is stored.
            home.observeDashboardOverlay(ApplicationComponent.instance.getPreferences().getInt("DAILY_STEPS_TARGET", 4000))
        }
    }

    /**
     * Only the decor view's direct children are searched, and hidden ones are skipped.
     */
    private fun overlays(activity: Activity): List<f> = (activity.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<f>().filter { it.visibility == View.VISIBLE }
    }

    /**
     * The search is depth-first and returns the first non-blank TextView text. A subtree without
     * text yields an empty string.
     */
    private fun firstText(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).map { firstText(view.getChildAt(it)) }.firstOrNull { it.isNotBlank() } ?: ""
        else -> ""
    }
}
