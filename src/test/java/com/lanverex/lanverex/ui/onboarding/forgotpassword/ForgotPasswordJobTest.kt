/*
 * Drives the forgot-password screen, reached from landing through Next, login and the
 * forgot-password link. openForgotPassword returns the activity together with a submit function.
 * That function types an email, taps submit and returns the snackbar showing at that moment, so
 * local validation errors can be read straight away while server answers must be waited for. One
 * test checks that a known address gets the success message and a mail and that recreating the
 * activity does not show it again; the other checks the empty, invalid and unknown address
 * messages.
 */
package com.lanverex.lanverex.ui.onboarding.forgotpassword

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordJobTest : ServerTest() {

    /**
     * Kept as a field so the first test can recreate the same activity after it has submitted.
     */
    private lateinit var landing: ActivityController<LandingActivity>

    private fun openForgotPassword(): Pair<LandingActivity, (String) -> String?> {
        landing = Robolectric.buildActivity(LandingActivity::class.java).setup()
        val activity = landing.get()
        activity.findViewById<Button>(R.id.onboardingNextBtn)!!.performClick()
        // Each page change goes through the fragment manager, so every click waits until the next
        // view exists.
        AppTesting.waitUntil { activity.findViewById<Button>(R.id.onboardingLoginBtn) != null }
        activity.findViewById<Button>(R.id.onboardingLoginBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<TextView>(R.id.txtForgotPassword) != null }
        activity.findViewById<TextView>(R.id.txtForgotPassword)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<Button>(R.id.btnSubmit) != null }
        // Found by a tag equal to the fragment's simple class name; the view is captured once, so
        // submit always acts on this screen.
        val screen = activity.supportFragmentManager.findFragmentByTag(ForgotPasswordFragment::class.java.simpleName)!!.view!!
        return activity to { email: String ->
            screen.findViewById<EditText>(R.id.edtEmail)!!.setText(email)
            screen.findViewById<Button>(R.id.btnSubmit)!!.performClick()
            // Read straight after the click, so only messages shown synchronously are caught here.
            OnboardingTesting.lastSnackbar(activity)
        }
    }

    @Test
    fun resetRequestReachesTheServer() {
        AppTesting.registerUser("lou@example.com", "secret123")
        val (activity, submit) = openForgotPassword()
        submit("lou@example.com")
        AppTesting.waitUntil { OnboardingTesting.lastSnackbar(activity) == activity.getString(R.string.onboarding_forgot_password_success) }
        assertNotNull(AppTesting.server.lastMailTo("lou@example.com"))

        // Turned, the screen does not show the result again.
        landing.recreate()
        // The condition already holds, so this serves only to let the work queued by recreate()
        // run before the check.
        AppTesting.waitUntil { true }
        assertNull(OnboardingTesting.lastSnackbar(landing.get()))
    }

    @Test
    fun eachForgotPasswordErrorShowsItsMessage() {
        val (activity, submit) = openForgotPassword()
        // A single space counts as empty, so the input is trimmed before the empty check.
        assertEquals(activity.getString(R.string.error_forgotpassword_emailempty), submit(" "))
        // An address with nothing after the @ fails the format check and never reaches the server.
        assertEquals(activity.getString(R.string.error_login_email_invalid), submit("lou@"))
        // A well-formed but unregistered address passes the local checks; its error comes from the
        // server, so the result is waited for.
        submit("nobody@example.com")
        AppTesting.waitUntil { OnboardingTesting.lastSnackbar(activity) == activity.getString(R.string.error_forgotpassword_emailunknown) }
    }
}
