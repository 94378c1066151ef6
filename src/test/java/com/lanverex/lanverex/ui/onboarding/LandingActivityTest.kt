/*
 * Tests the start-up choices of LandingActivity. With no link and no session it shows
 * OnboardingFirstFragment, whose message comes from remote config. A link whose event_type is not
 * a number still lands on onboarding, with 0 stored as the event type in the intent. A signed-in
 * user is sent on according to the flags stored at sign-in, and the landing activity finishes
 * itself. The last test also checks that the next screen's server calls use the stored access
 * token.
 */
package com.lanverex.lanverex.ui.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.optin.OptInActivity
import com.lanverex.lanverex.profile.UserDetailsViewModel
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.onboardingfirst.OnboardingFirstFragment
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LandingActivityTest : ServerTest() {

    @Test
    fun cleanStartShowsTheFirstOnboardingPage() {
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // Runs everything queued on the main looper, so a page added by a posted transaction is
        // already in the container when it is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue(page is OnboardingFirstFragment)
        // The expected text is read from FirebaseConfig, so the test holds for any configured
        // value and checks only that the page shows it.
        assertEquals(FirebaseConfig.remoteConfig.getString("onboarding_first_description_one"),
                page!!.view!!.findViewById<TextView>(R.id.onboardingMessageTv)!!.text.toString())
    }

    @Test
    fun linkWhoseEventTypeIsNoNumberCountsAsEventTypeZero() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lanverex.example/invite?event_type=first"))
        val activity = Robolectric.buildActivity(LandingActivity::class.java, link).setup().get()
        // idleFor also moves the clock one second on, so work posted with a delay up to that point
        // runs as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is OnboardingFirstFragment)
        // The default of -1 tells a missing extra apart from the 0 that a non-numeric value must
        // produce: event_type "first" gives 0.
        assertEquals(0, activity.intent.getIntExtra("deep_link_event_type", -1))
    }

    @Test
    fun signedInUserIsRoutedByTheStoredFlagsWithTheBearerTokenSet() {
        AppTesting.registerUser("route@example.com", "secret123")
        // Clears the stored preferences before each sign-in, so a call routes only on the flags it
        // is given; flags left from an earlier call would change the outcome. The activity must
        // finish, and the intent it started is returned.
        fun routeWith(vararg flags: String): android.content.Intent {
            ApplicationComponent.instance.getPreferences().clear()
            AppTesting.signIn("route@example.com", "secret123", *flags)
            val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
            assertTrue(activity.isFinishing)
            return shadowOf(activity).nextStartedActivity
        }

        // Traced outcomes: DATASOURCE_CONNECTION_INITIATED alone gives OptInActivity;
        // DISPLAY_OPT_IN gives ZKActivity; adding DISPLAY_ZW_INTRO keeps ZKActivity but sets
        // intro_enter_data_shown; adding DISPLAY_ZW_SHARING gives GoogleFitConnectionActivity;
        // DATASOURCE_CONNECTION_INITIATED with DISPLAY_OPT_IN gives HomeActivity.
        assertEquals(OptInActivity::class.java.name, routeWith("DATASOURCE_CONNECTION_INITIATED").component!!.className)
        val zkIntro = routeWith("DISPLAY_OPT_IN")
        assertEquals(ZKActivity::class.java.name, zkIntro.component!!.className)
        // The default of true makes a missing extra fail, so the intent must carry false
        // explicitly.
        assertEquals(false, zkIntro.getBooleanExtra("intro_enter_data_shown", true))
        // Here the default is false, so only an explicit true passes.
        assertEquals(true, routeWith("DISPLAY_OPT_IN", "DISPLAY_ZW_INTRO").getBooleanExtra("intro_enter_data_shown", false))
        assertEquals(GoogleFitConnectionActivity::class.java.name,
                routeWith("DISPLAY_OPT_IN", "DISPLAY_ZW_INTRO", "DISPLAY_ZW_SHARING").component!!.className)
        assertEquals(HomeActivity::class.java.name,
                routeWith("DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN").component!!.className)

        // The next screen's calls carry the stored token: the user loads without a token refresh.
        val token = ApplicationComponent.instance.getAuthSession().accessToken
        val user = MainComponent.instance.profileComponent.create(UserDetailsViewModel::class.java)
        user.loadUserIfNeeded()
        // userData holds a wrapper whose own value is the user, hence the two value reads on the
        // next line.
        AppTesting.waitUntil { user.userData.value != null }
        assertEquals("route@example.com", user.userData.value!!.value!!.email)
        assertEquals(token, ApplicationComponent.instance.getAuthSession().accessToken)
    }
}
