package com.lanverex.lanverex.ui.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.optin.OptInActivity
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.ui.onboarding.newpassword.NewPasswordFragment
import com.lanverex.lanverex.ui.onboarding.onboardingfirst.OnboardingFirstFragment
import com.lanverex.lanverex.ui.onboarding.onboardingsecond.OnboardingSecondFragment
import com.lanverex.lanverex.ui.onboarding.signIn.SignInFragment
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import com.lanverex.lanverex.utils.addFragment
import com.lanverex.lanverex.utils.replaceFragmentIfActive
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.actifymove.R
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import javax.inject.Inject

/**
 * Covers the systemUiVisibility flags and the no-argument Handler constructor.
 */
@Suppress("DEPRECATION")
/**
 * Landing activity is for displaying the screen that offers signing or signing up
 * Also it is used for displaying an entry point to a deep-link
 * */
class LandingActivity : BaseActivity() {

    @Inject
    lateinit var tokenRepository: AuthSession

    @Inject
    lateinit var sharedPrefHelper: SharedPrefsHelper

    @Inject
    lateinit var authInterceptor: AuthInterceptor

    /**
     * Time given to the dynamic-link lookup before routing.
     */
    private val redirectDelayMs = 500L

    // Extras captured from a Firebase dynamic link, if any. While this is
    // null, buildLaunchExtras reads the launching intent directly.
    private var deepLinkExtras: Bundle? = null

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, LandingActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Draw behind the status bar; dark status bar icons from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        // Must run before any of the lateinit fields are read below, or reading them throws.
        MainComponent.instance.inject(this)
        MainComponent.instance.onboardingComponent

        // Pick the first screen: reset-password link, change-email link,
        // dynamic link or the normal flow. A recreated activity keeps the screens restored with its
        // state, so only a first start reads the link.
        val data = intent.data.takeIf { savedInstanceState == null }

        // A signed-in user's reset-password link skips this branch and, unless it matches the
        // change-email path, goes to the dynamic-link lookup. A change-email link is handled
        // whether or not the user is signed in.
        if (!tokenRepository.isLoggedIn && data != null && data.host?.contains(getString(R.string.DEEP_LINK_HOST)) == true
                && data.path?.contains(getString(R.string.deep_link_reset_password_path)) == true) {
            handleResetPasswordLink(data)
        } else if (data != null && data.host?.contains(getString(R.string.DEEP_LINK_HOST)) == true
                && data.path?.contains(getString(R.string.deep_link_change_email_path)) == true) {
            handleChangeEmailLink(data)
        } else if (data != null) {
            checkDynamicLink()
        } else if (savedInstanceState == null) {
            routeFromIntent()
        }

        // Checked after routing, so the message is shown whichever branch ran.
        if (intent.getBooleanExtra("restart_after_deleting", false)) {
            showInfoSnackBar(getString(R.string.success_delete_account))
        }
    }

    /**
     * Route the user to the right post-login activity based on auth and
     * onboarding state. Returns true if a redirect was performed (caller
     * should `finish()`), false if the onboarding carousel should be shown.
     */
    private fun routeIfSignedIn(): Boolean {
        val isLoggedIn = tokenRepository.isLoggedIn
        if (!isLoggedIn) return false

        // Sets the interceptor headers from the stored session before any next activity starts.
        authInterceptor.setHeaders(tokenRepository.authorizationHeader)

        // The first match wins. With DATASOURCE_CONNECTION_INITIATED set, only the opt-in flag
        // matters. Otherwise, each flag still false sends the user to that step, in this order.
        val target = when {
            sharedPrefHelper.getBoolean("DATASOURCE_CONNECTION_INITIATED", false) -> {
                if (!sharedPrefHelper.getBoolean("DISPLAY_OPT_IN", false))
                    OptInActivity.createIntent(this, bundle = buildLaunchExtras())
                else
                    HomeActivity.createIntent(this, bundle = buildLaunchExtras())
            }
            !sharedPrefHelper.getBoolean("DISPLAY_OPT_IN", false) ->
                OptInActivity.createIntent(this, bundle = buildLaunchExtras())
            !sharedPrefHelper.getBoolean("DISPLAY_ZW_INTRO", false) ->
                ZKActivity.createIntent(this, introEnterDataShown = false, extras = buildLaunchExtras())
            !sharedPrefHelper.getBoolean("DISPLAY_ZW_SHARING", false) ->
                ZKActivity.createIntent(this, introEnterDataShown = true, extras = buildLaunchExtras())
            else ->
                GoogleFitConnectionActivity.createIntent(this, buildLaunchExtras())
        }

        startActivity(target)
        return true
    }

    /**
     * Entry point for the no-link launch path. Sends a signed-in user
     * straight on to the next activity and finishes; otherwise shows the
     * first onboarding screen.
     */
    private fun routeFromIntent() {
        if (routeIfSignedIn()) {
            // Finishing keeps the landing screen out of the back stack after the redirect.
            finish()
            return
        }
        showOnboardingFirst()
    }

    private fun showOnboardingFirst() {
        replaceFragmentIfActive(
                supportFragmentManager,
                OnboardingFirstFragment.newInstance(),
                R.id.fragmentContainer
        )
    }

    /**
     * Stacks the first, second and sign-in screens under the new-password screen, in that order,
     * so it sits on the screens the normal flow passes through.
     */
    private fun showNewPasswordScreen(resetPasswordKey: String) {
        replaceFragmentIfActive(
            supportFragmentManager,
            OnboardingFirstFragment.newInstance(),
            R.id.fragmentContainer
        )
        addFragment(
            manager = supportFragmentManager,
            fragment = OnboardingSecondFragment.newInstance(),
            containerId = R.id.fragmentContainer,
            tag = OnboardingSecondFragment::class.java.simpleName
        )
        addFragment(
            manager = supportFragmentManager,
            fragment = SignInFragment.createFragment(),
            containerId = R.id.fragmentContainer,
            tag = SignInFragment::class.java.simpleName
        )
        addFragment(
            manager = supportFragmentManager,
            fragment = NewPasswordFragment.newInstance(resetPasswordKey),
            containerId = R.id.fragmentContainer,
            tag = NewPasswordFragment::class.java.simpleName
        )
    }

    private fun handleResetPasswordLink(data: Uri) {
        val resetPasswordKey = data.getQueryParameter(getString(R.string.deep_link_reset_key))
        showNewPasswordScreen(resetPasswordKey ?: "")
    }

    private fun handleChangeEmailLink(data: Uri) {
        val newAddress = data.getQueryParameter(getString(R.string.deep_link_change_email))
        val deepLinkChangeEmailBundle = Bundle()
        deepLinkChangeEmailBundle.putString("deep_link_host", data.getHost())
        deepLinkChangeEmailBundle.putString("deep_link_change_email", newAddress)
        authInterceptor.setHeaders(tokenRepository.authorizationHeader)

        // Only a user whose data source connection was initiated is sent on with the link; any
        // other user takes the normal flow.
        when {
            sharedPrefHelper.getBoolean("DATASOURCE_CONNECTION_INITIATED", false) -> {
                if (!sharedPrefHelper.getBoolean("DISPLAY_OPT_IN", false))
                    startActivity(OptInActivity.createIntent(this, bundle = deepLinkChangeEmailBundle))
                else
                    startActivity(HomeActivity.createIntent(this, bundle = deepLinkChangeEmailBundle))
            }
            else -> routeFromIntent()
        }
    }

    private fun checkDynamicLink() {
        val dynamicLinkTask = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        // Binding to the activity lets the Task API drop the listener when the activity stops.
        dynamicLinkTask.addOnSuccessListener(this) { pendingDynamicLinkData ->
            if (pendingDynamicLinkData != null) {
                val deepLink: Uri = pendingDynamicLinkData.link
                val eventType = readEventType(deepLink)
                val missionCode = readMissionCode(deepLink)

                deepLinkExtras = Bundle().apply {
                    putString("deep_link_host", "")
                    putInt("deep_link_event_type", eventType)
                    putString("deep_link_mission_code", missionCode)
                }
                // Also copies the extras onto the current intent, so later reads of the intent see
                // them.
                intent.putExtras(deepLinkExtras!!)
            }
        }.addOnFailureListener(this) {
            // Swallow Firebase errors: the deep link is best-effort, the
            // user still routes via routeFromIntent().
        }

        // Routing runs 500 ms later whether or not the Firebase task has finished. If the success
        // listener has not fired by then, buildLaunchExtras falls back to the VIEW intent's host
        // and event type.
        Handler().postDelayed({ routeFromIntent() }, redirectDelayMs)
    }

    /**
     * Decodes the whole link before parsing, so a percent-encoded query still yields event_type.
     * For example, "...?event_type=3" gives 3. A missing parameter, or either caught exception,
     * gives 0.
     */
    private fun readEventType(deepLink: Uri): Int {
        return try {
            (Uri.parse(Uri.decode(deepLink.toString()))
                .getQueryParameter("event_type") ?: "0")
                .toInt()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * A missing mission_code, or either caught exception, gives an empty string.
     */
    private fun readMissionCode(deepLink: Uri): String {
        return try {
            Uri.parse(Uri.decode(deepLink.toString()))
                .getQueryParameter("mission_code") ?: ""
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            ""
        } catch (e: TypeCastException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Extras handed on to the next activity: the dynamic-link extras if
     * present, else the host and event type of a VIEW intent, else null.
     */
    fun buildLaunchExtras(): Bundle? {
        // Dynamic-link extras take precedence over anything read from the launching intent.
        deepLinkExtras?.let { return it }
        if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
            val eventType = readEventType(intent.data!!)
            Logger.debug("deep_link_uBased_LA", "event_type: $eventType")
            return Bundle().apply {
                putString("deep_link_host", intent.data!!.getHost())
                putInt("deep_link_event_type", eventType)
            }
        }
        return null
    }

    /**
     * Replaces the stored intent, so buildLaunchExtras and the restart flag read the new one.
     * Unlike onCreate, a link-free intent always routes here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
        val data = intent.data

        if (!tokenRepository.isLoggedIn && data != null && data.host?.contains(getString(R.string.DEEP_LINK_HOST)) == true
            && data.path?.contains(getString(R.string.deep_link_reset_password_path)) == true) {
            handleResetPasswordLink(data)
        } else if (data != null && data.host?.contains(getString(R.string.DEEP_LINK_HOST)) == true
            && data.path?.contains(getString(R.string.deep_link_change_email_path)) == true) {
            handleChangeEmailLink(data)
        } else if (data != null) {
            checkDynamicLink()
        } else {
            routeFromIntent()
        }

        if (intent.getBooleanExtra("restart_after_deleting", false)) {
            showInfoSnackBar(getString(R.string.success_delete_account))
        }
    }
}
