/*
 * Walks through the onboarding pages in the fragment container of LandingActivity. Next leads to
 * the second page, its login button to SignInFragment, back returns to the second page, and its
 * registration button opens SignUpFragment, which must end up resumed.
 */
package com.lanverex.lanverex.ui.onboarding

import android.widget.Button
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.ui.onboarding.onboardingsecond.OnboardingSecondFragment
import com.lanverex.lanverex.ui.onboarding.signIn.SignInFragment
import com.lanverex.lanverex.ui.onboarding.signup.SignUpFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingPagesJobTest {

    @Test
    fun nextThenSignInOrSignUp() {
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        fun top() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

        activity.findViewById<Button>(R.id.onboardingNextBtn)!!.performClick()
        AppTesting.waitUntil { top() is OnboardingSecondFragment }
        activity.findViewById<Button>(R.id.onboardingLoginBtn)!!.performClick()
        AppTesting.waitUntil { top() is SignInFragment }

        // Back pops sign-in off the back stack rather than finishing the activity, so the second
        // page is on top again.
        activity.onBackPressed()
        AppTesting.waitUntil { top() is OnboardingSecondFragment }
        // The button is looked up in the top page's own view, so a view with the same id elsewhere
        // in the activity cannot be clicked by mistake.
        top()!!.view!!.findViewById<Button>(R.id.onboardingRegistrationBtn)!!.performClick()
        AppTesting.waitUntil { top() is SignUpFragment }
        assertTrue(top()!!.isResumed)
    }
}
