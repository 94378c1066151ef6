/*
 * Runs the company-program onboarding screen two ways. Opened from home's About tab, an invitation
 * code and a group choice join a program. Opened in the sign-up flow, skipping moves on without
 * one. The server replacement backs the code check, the group list and the active-program lookup.
 */
package com.lanverex.lanverex.b2b

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.UserSetupTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class B2BOnBoardingJobTest : ServerTest() {

    /**
     * Fills the code field and presses send, which starts the server lookup of the code.
     */
    private fun sendCode(onboarding: Activity, code: String) {
        onboarding.findViewById<EditText>(R.id.edtBizID)!!.setText(code)
        onboarding.findViewById<View>(R.id.btnSend)!!.performClick()
    }

    @Test
    fun userJoinsAGroupWithTheInvitationCodeAndHomeShowsTheProgramTab() {
        UserSetupTesting.registerSettledUser("ida@example.com", "secret123")
        AppTesting.signIn("ida@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        AppTesting.waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DashboardFragment }
        home.findViewById<View>(R.id.bottomNavigationAbout)!!.performClick()
        AppTesting.waitUntil { home.findViewById<View>(R.id.b2bOption) != null }
        home.findViewById<View>(R.id.b2bOption)!!.performClick()
        // The About option starts onboarding for a result. The test takes that request and builds
        // the activity from its intent itself, because Robolectric records the start without
        // launching it.
        val request = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).clearNextStartedActivities()
        val onboarding = Robolectric.buildActivity(B2BOnBoardingActivity::class.java, request.intent).setup().get()
        // When opened from home, skip is not shown.
        assertFalse(onboarding.findViewById<View>(R.id.txtB2BSkip)!!.isShown)

        sendCode(onboarding, "NOSUCHCODE")
        AppTesting.waitUntil { UserSetupTesting.shows(onboarding, onboarding.getString(R.string.b2b_error_invitation_code_not_valid)) }
        // The lowercase form of the SPRINGWALK code is accepted too.
        sendCode(onboarding, "springwalk")
        val groups = onboarding.findViewById<AppCompatSpinner>(R.id.spnBizGroup)!!
        // The spinner fills once the code is accepted. This program gives three entries, with
        // Support at position 1.
        AppTesting.waitUntil { groups.adapter?.count == 3 }
        assertEquals("Support", groups.adapter.getItem(1))
        groups.setSelection(1)
        AppTesting.waitUntil { onboarding.findViewById<View>(R.id.btnSelect)!!.isShown }
        onboarding.findViewById<View>(R.id.btnSelect)!!.performClick()
        AppTesting.waitUntil { onboarding.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
        // Joining only returns a result and starts no further screen.
        assertNull(shadowOf(onboarding).nextStartedActivity)

        // Delivering the result to home makes it offer the program tab, which then opens
        // B2BChallengeFragment.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(onboarding).resultIntent)
        AppTesting.waitUntil { home.findViewById<View>(R.id.bottomNavigationB2B) != null }
        home.findViewById<View>(R.id.bottomNavigationB2B)!!.performClick()
        AppTesting.waitUntil { home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is B2BChallengeFragment }
    }

    @Test
    fun skipInTheSignUpFlowGoesOnWithoutAProgram() {
        UserSetupTesting.registerSettledUser("tom@example.com", "secret123")
        AppTesting.signIn("tom@example.com", "secret123")
        // Built with an empty Bundle, which is how this test enters the sign-up flow path, where
        // skip is shown.
        val onboarding = Robolectric.buildActivity(B2BOnBoardingActivity::class.java,
                B2BOnBoardingActivity.newIntent(RuntimeEnvironment.getApplication(), Bundle())).setup().get()
        onboarding.findViewById<View>(R.id.txtB2BSkip)!!.performClick()

        // Skipping cancels, goes on to the Google Fit connection screen, and leaves the user with
        // no active program, which the server reports as 404.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(onboarding).resultCode)
        assertEquals(GoogleFitConnectionActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        assertEquals(404, UserSetupTesting.getAs("tom@example.com", "secret123", "/api/v2.0/user/companyprograms/active").first)
    }
}
