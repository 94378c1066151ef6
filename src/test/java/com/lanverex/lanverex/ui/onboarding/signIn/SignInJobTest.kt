/*
 * Tests sign-in from the landing screen, whose Next and login buttons lead to the sign-in form. A
 * registered user with the right password is sent to OptInActivity, and the auth session then
 * reports being logged in. The error test submits through the keyboard's done action and reads the
 * snackbar at once for each local check. It waits for the server's answer to a wrong password,
 * after which the session must still be signed out.
 */
package com.lanverex.lanverex.ui.onboarding.signIn

import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.optin.OptInActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInJobTest : ServerTest() {

    @Test
    fun registeredUserSignsInAndGoesOnToOptIn() {
        AppTesting.registerUser("sam@example.com", "secret123")
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.onboardingNextBtn)!!.performClick()
        // Both waits are needed because the login button and the form appear only after their page
        // transactions have run.
        AppTesting.waitUntil { activity.findViewById<Button>(R.id.onboardingLoginBtn) != null }
        activity.findViewById<Button>(R.id.onboardingLoginBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<EditText>(R.id.edtEmail) != null }

        activity.findViewById<EditText>(R.id.edtEmail)!!.setText("sam@example.com")
        activity.findViewById<EditText>(R.id.edtPassword)!!.setText("secret123")
        activity.findViewById<Button>(R.id.btnSignIn)!!.performClick()
        var next: android.content.Intent? = null
        // The started intent is taken once and kept in next, since nextStartedActivity does not
        // return it a second time.
        AppTesting.waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }

        assertEquals(OptInActivity::class.java.name, next!!.component!!.className)
        // The session is checked only after the next screen has started, so it must already hold
        // the sign-in by then.
        assertTrue(ApplicationComponent.instance.getAuthSession().isLoggedIn)
    }

    @Test
    fun eachSignInErrorShowsItsOwnMessage() {
        AppTesting.registerUser("kim@example.com", "secret123")
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.onboardingNextBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<Button>(R.id.onboardingLoginBtn) != null }
        activity.findViewById<Button>(R.id.onboardingLoginBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<EditText>(R.id.edtEmail) != null }
        val email = activity.findViewById<EditText>(R.id.edtEmail)!!
        val password = activity.findViewById<EditText>(R.id.edtPassword)!!
        // Sets both fields on every call so no value carries over, submits through the done action
        // on the password field, and returns the snackbar showing at that moment.
        fun submit(emailText: String, passwordText: String): String? {
            email.setText(emailText)
            password.setText(passwordText)
            password.onEditorAction(EditorInfo.IME_ACTION_DONE)
            return OnboardingTesting.lastSnackbar(activity)
        }

        // A single space counts as an empty email, so the field is trimmed first.
        assertEquals(activity.getString(R.string.error_login_email_empty), submit(" ", "secret123"))
        // An address with nothing after the @ fails the format check before the password is looked
        // at.
        assertEquals(activity.getString(R.string.error_login_email_invalid), submit("kim@", "secret123"))
        assertEquals(activity.getString(R.string.error_login_password_empty), submit("kim@example.com", ""))
        // A five-character password is rejected locally, while the nine-character one used
        // elsewhere passes.
        assertEquals(activity.getString(R.string.error_login_password_invalid), submit("kim@example.com", "short"))
        // This password passes every local check, so the error comes from the server and has to be
        // waited for.
        submit("kim@example.com", "wrong-password")
        AppTesting.waitUntil { OnboardingTesting.lastSnackbar(activity) == activity.getString(R.string.onboarding_login_error) }
        // A rejected sign-in must leave the session signed out.
        assertFalse(ApplicationComponent.instance.getAuthSession().isLoggedIn)
    }
}
