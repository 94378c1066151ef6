/*
 * Tests registration on the sign-up page, reached from landing through Next and the registration
 * button. openSignUp and fill prepare the form. tapWhere sends a real touch, down then up, at a
 * view's centre through the window, so the touch reaches whatever lies on top at that point. The
 * first test checks that the sign-up page covers the onboarding pages, then registers and expects
 * ZKActivity, a logged-in session, the DISPLAY_OPT_IN preference and a user who can sign in again.
 * The second test runs each field check in order and then the server's email-in-use answer.
 */
package com.lanverex.lanverex.ui.onboarding.signup

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.OnboardingTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpJobTest : ServerTest() {

    private fun openSignUp(): LandingActivity {
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.onboardingNextBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<Button>(R.id.onboardingRegistrationBtn) != null }
        activity.findViewById<Button>(R.id.onboardingRegistrationBtn)!!.performClick()
        AppTesting.waitUntil { activity.findViewById<EditText>(R.id.edtName) != null }
        return activity
    }

    /**
     * Sets all four fields on every call, so each submit starts from exactly the values given.
     */
    private fun LandingActivity.fill(first: String, last: String, email: String, password: String) {
        findViewById<EditText>(R.id.edtName)!!.setText(first)
        findViewById<EditText>(R.id.edtLastName)!!.setText(last)
        findViewById<EditText>(R.id.edtEmail)!!.setText(email)
        findViewById<EditText>(R.id.edtPassword)!!.setText(password)
    }

    /** A tap on the screen where the view lies, as a finger gives it. */
    private fun tapWhere(activity: LandingActivity, view: View) {
        // Window coordinates of the view's top-left corner: a 200×48 view at (40, 600) is tapped
        // at (140, 624).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Dispatching to the decor view lets hit testing choose the target, so a covered
            // button gets nothing; performClick would reach it regardless.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        // Runs any work the tap posted, so a page change it started would already show in the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newUserIsCreatedSignedInAndGoesOnToTheInsuranceFlow() {
        val activity = openSignUp()
        // The sign-up page covers the onboarding pages beneath it: their buttons take no tap, and only its own title bar shows.
        val pages = activity.supportFragmentManager.fragments.toList()
        // The old pages' buttons are still found by id, so each one is tapped at the spot where it
        // lies under the sign-up page.
        listOf(R.id.onboardingNextBtn, R.id.onboardingRegistrationBtn, R.id.onboardingLoginBtn).forEach { tapWhere(activity, activity.findViewById<View>(it)!!) }
        // Had any tap reached an old button, a page change would have altered this list.
        assertEquals(pages, activity.supportFragmentManager.fragments)
        assertTrue(AppTesting.visibleTexts(activity).contains(activity.getString(R.string.layout_toolbar_sign_up)))
        assertFalse(AppTesting.visibleTexts(activity).contains(activity.getString(R.string.app_name)))

        activity.fill("Noor", "Visser", "noor@example.com", "secret123")
        activity.findViewById<Button>(R.id.btnSignup)!!.performClick()
        var next: Intent? = null
        AppTesting.waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }

        assertEquals(ZKActivity::class.java.name, next!!.component!!.className)
        assertTrue(ApplicationComponent.instance.getAuthSession().isLoggedIn)
        // This flag is what routes a signed-in user to ZKActivity on a later start (see
        // LandingActivityTest).
        assertTrue(ApplicationComponent.instance.getPreferences().getBoolean("DISPLAY_OPT_IN", false))
        AppTesting.signIn("noor@example.com", "secret123") // the user exists on the server
    }

    @Test
    fun eachSignUpErrorShowsItsOwnMessage() {
        AppTesting.registerUser("taken@example.com", "secret123")
        val activity = openSignUp()
        fun submit(first: String, last: String, email: String, password: String): String? {
            activity.fill(first, last, email, password)
            // The done action on the password field submits without the sign-up button.
            activity.findViewById<EditText>(R.id.edtPassword)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
            return OnboardingTesting.lastSnackbar(activity)
        }

        // The checks run in order: first name, last name, empty email, email format, empty
        // password, then password length; each call leaves exactly one of them failing.
        assertEquals(activity.getString(R.string.error_registration_firstname_empty), submit("", "Visser", "a@example.com", "secret123"))
        assertEquals(activity.getString(R.string.error_registration_lastname_empty), submit("Noor", "", "a@example.com", "secret123"))
        assertEquals(activity.getString(R.string.error_registration_email_empty), submit("Noor", "Visser", "", "secret123"))
        assertEquals(activity.getString(R.string.error_registration_email_invalid), submit("Noor", "Visser", "a@b", "secret123"))
        assertEquals(activity.getString(R.string.error_registration_password_empty), submit("Noor", "Visser", "a@example.com", ""))
        // A five-character password fails the length rule, while the nine-character one passes it.
        assertEquals(activity.getString(R.string.error_registration_password_invalid), submit("Noor", "Visser", "a@example.com", "short"))
        // An address already registered passes every local check; the server's answer arrives
        // later and is waited for.
        submit("Noor", "Visser", "taken@example.com", "secret123")
        AppTesting.waitUntil { OnboardingTesting.lastSnackbar(activity) == activity.getString(R.string.error_registration_email_inuse) }
    }
}
