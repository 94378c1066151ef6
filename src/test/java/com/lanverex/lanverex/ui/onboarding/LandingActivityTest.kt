package com.lanverex.lanverex.ui.onboarding

import android.os.Looper
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.ui.onboarding.onboardingfirst.OnboardingFirstFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {

    @Test
    fun cleanStartShowsTheFirstOnboardingPage() {
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(page is OnboardingFirstFragment)
        assertEquals(FirebaseConfig.remoteConfig.getString("onboarding_first_description_one"),
                page!!.view!!.findViewById<TextView>(R.id.onboardingMessageTv)!!.text.toString())
    }
}
