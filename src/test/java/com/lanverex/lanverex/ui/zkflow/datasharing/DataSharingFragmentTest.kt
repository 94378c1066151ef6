package com.lanverex.lanverex.ui.zkflow.datasharing

import android.os.Bundle
import android.view.View
import com.lanverex.actifymove.R
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataSharingFragmentTest : ServerTest() {

    /** Accepts the agreement on the screen the flow starts with when the intro was shown; the screen started next. */
    private fun acceptWith(extras: Bundle): String {
        val activity = Robolectric.buildActivity(ZKActivity::class.java,
                ZKActivity.createIntent(RuntimeEnvironment.getApplication(), true, extras)).setup().get()
        activity.findViewById<View>(R.id.btnSubmit)!!.performClick()
        AppTesting.waitUntil { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity.let { "${it.component!!.shortClassName} ${it.getIntExtra("deep_link_event_type", 0)}" }
    }

    @Test
    fun acceptedAgreementGoesOnToTheProgramOnboardingForAProgramLinkAndHomeOnceStepsAreConnected() {
        AppTesting.registerUser("joy@example.com", "secret123")
        AppTesting.signIn("joy@example.com", "secret123")
        val programLink = Bundle().apply { putString("deep_link_host", "invite"); putInt("deep_link_event_type", 5) }
        assertEquals("${B2BOnBoardingActivity::class.java.name} 5", acceptWith(programLink))

        ApplicationComponent.instance.getPreferences().putBoolean("DATASOURCE_CONNECTION_INITIATED", true)
        assertEquals("${HomeActivity::class.java.name} 5", acceptWith(programLink))
    }
}
