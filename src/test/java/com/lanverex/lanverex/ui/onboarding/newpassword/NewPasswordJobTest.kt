/*
 * Tests the new-password screen reached through a reset-password link. openResetLink builds
 * LandingActivity from a link carrying a key and waits until NewPasswordFragment is on top.
 * submitNewPassword fills both fields and submits through the keyboard's done action on the
 * confirmation field. With a key mailed after a real reset request, the new password is saved,
 * landing shows SignInFragment with a success snackbar, and signing in with the new password goes
 * on to OptInActivity. The validation messages and the back stack after recreation are checked
 * with a key that was never mailed.
 */
package com.lanverex.lanverex.ui.onboarding.newpassword

import android.content.Intent
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.optin.OptInActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.ui.onboarding.signIn.SignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NewPasswordJobTest : ServerTest() {

    private fun openResetLink(key: String): ActivityController<LandingActivity> {
        // The key goes into the link's key parameter unchanged.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lanverex.example/reset-password?key=$key"))
        val controller = Robolectric.buildActivity(LandingActivity::class.java, link).setup()
        AppTesting.waitUntil { controller.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) is NewPasswordFragment }
        return controller
    }

    /**
     * Acts on whatever fragment is on top, so callers must already have NewPasswordFragment
     * showing.
     */
    private fun LandingActivity.submitNewPassword(password: String, confirmation: String) {
        val screen = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.view!!
        screen.findViewById<EditText>(R.id.edtPassword)!!.setText(password)
        screen.findViewById<EditText>(R.id.edtPasswordConfirm)!!.setText(confirmation)
        // The done action on the confirmation field is the submit path here; no button is clicked.
        screen.findViewById<EditText>(R.id.edtPasswordConfirm)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun resetLinkSetsANewPasswordThatSignsIn() {
        AppTesting.registerUser("ria@example.com", "secret123")
        OnboardingTesting.requestPasswordReset("ria@example.com")
        // The mailed text is used as the key; the !! ends the test at once if no mail was sent.
        val activity = openResetLink(AppTesting.server.lastMailTo("ria@example.com")!!).get()

        activity.submitNewPassword("brandnew99", "brandnew99")
        AppTesting.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is SignInFragment }
        assertEquals(activity.getString(R.string.onboarding_new_password_success), OnboardingTesting.lastSnackbar(activity))

        val signIn = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.view!!
        signIn.findViewById<EditText>(R.id.edtEmail)!!.setText("ria@example.com")
        signIn.findViewById<EditText>(R.id.edtPassword)!!.setText("brandnew99")
        signIn.findViewById<Button>(R.id.btnSignIn)!!.performClick()
        var next: Intent? = null
        // nextStartedActivity returns each started intent only once, so it is captured into next
        // inside the wait rather than read again afterwards.
        AppTesting.waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(OptInActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun emptyFieldsAndAMismatchShowTheirMessages() {
        // The messages below are read right after submitting, so they come from checks that run
        // before any use of the key.
        val activity = openResetLink("any-key").get()
        fun submit(password: String, confirmation: String): String? {
            activity.submitNewPassword(password, confirmation)
            return OnboardingTesting.lastSnackbar(activity)
        }

        // The checks run in this order: an empty new password first, even with a valid
        // confirmation.
        assertEquals(activity.getString(R.string.error_new_password_empty), submit("", "brandnew99"))
        // A valid new password with an empty confirmation hits the second check.
        assertEquals(activity.getString(R.string.error_confirm_password_empty), submit("brandnew99", ""))
        // Both fields hold the same five-character text, so only the password rule fails, while
        // "brandnew99" passes it.
        assertEquals(activity.getString(R.string.error_new_password_invalid), submit("short", "short"))
        // Two valid passwords that differ only in their last character fail only the match check.
        assertEquals(activity.getString(R.string.error_wrong_confirmation_password), submit("brandnew99", "brandnew98"))
    }

    @Test
    fun turningTheResetScreenKeepsTheScreensBeneathIt() {
        val controller = openResetLink("any-key")
        controller.recreate()
        AppTesting.waitUntil { true }
        val screens = controller.get().supportFragmentManager
        // The reset screen sits on two earlier back-stack entries; recreation must restore all
        // three, with the reset screen on top.
        assertEquals(3, screens.backStackEntryCount)
        assertTrue(screens.findFragmentById(R.id.fragmentContainer) is NewPasswordFragment)
    }
}
