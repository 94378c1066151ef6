/*
 * Helpers for account tests that read the test server as the signed-in user sees it and start the
 * home screen the way a launch does. Reads go through HomeTesting.call, which carries the stored
 * session's header, while status takes any header, so a test can see how the server answers a
 * different one. startHomeController passes through the landing screen and fails its check if
 * landing starts anything other than HomeActivity, so a signed-in session has to exist first.
 */
package com.lanverex.lanverex.testing

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.profile.ProfileFragment
import com.lanverex.lanverex.profile.UserDetailsViewModel
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.ui.useraccount.UserAccountFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** For the account, profile and coach tests: the server as the signed-in user sees it, and the home screen. */
object AccountTesting {

    /**
     * Has its own client, separate from the app's, for direct server reads.
     */
    private val http = OkHttpClient()

    /** The status the server answers a GET with the given Authorization header. */
    fun status(path: String, authorization: String): Int =
            http.newCall(Request.Builder().url(AppTesting.server.baseUrl() + path).header("Authorization", authorization).build())
                    .execute().use { it.code() }

    /** The signed-in user as the server has it. */
    fun user(): JSONObject = JSONObject(HomeTesting.call("GET", "/api/v2.1/user"))

    /**
     * Returns the user's coach messages as the server lists them, parsed as an array.
     */
    fun messages(): JSONArray = JSONArray(HomeTesting.call("GET", "/api/v2.0/user/messages"))

    /** Starts the app as a signed-in user does (the landing screen sends them home) and waits for the first tab. */
    fun startHome(): HomeActivity = startHomeController().get()

    /**
     * Returns the controller rather than the activity, so a test can drive home's lifecycle
     * further.
     */
    fun startHomeController(): ActivityController<HomeActivity> {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // Robolectric records a started activity instead of launching it, so the landing's intent
        // is read from the shadow and built here.
        val next = shadowOf(landing).nextStartedActivity
        check(next.component!!.className == HomeActivity::class.java.name) { "landing went to $next" }
        // Building from the landing's own intent passes any extras it set on to home.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        // The first tab's fragment can arrive only after posted work and background calls, so
        // setup alone is not enough.
        AppTesting.waitUntil { home.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) != null }
        return home
    }

    /** From the home screen to the account overview (profile tab, then my account), with the user shown. */
    fun openAccount(home: HomeActivity) {
        home.findViewById<View>(R.id.bottomNavigationAbout)!!.performClick()
        AppTesting.waitUntil { home.current() is ProfileFragment }
        home.findViewById<View>(R.id.myAccountOption)!!.performClick()
        // A non-empty email field shows the user has loaded, not just that the fragment is
        // attached.
        AppTesting.waitUntil { home.current() is UserAccountFragment && home.findViewById<TextView>(R.id.emailInfo)?.text?.isNotEmpty() == true }
    }

    /** The text of the last snackbar the screen shows, or null. */
    fun visibleSnackbar(activity: Activity): String? =
            AppTesting.visibleTexts(activity).lastOrNull { it.startsWith(System.lineSeparator()) }?.trim()

    /** Lets the snackbars shown so far time out, so the next one is the only one. */
    fun clearSnackbars() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /** Whether the home screen has the signed-in user from the server. */
    fun userLoaded(home: HomeActivity): Boolean =
            ViewModelProviders.of(home, MainComponent.instance.profileComponent).get(UserDetailsViewModel::class.java)
                    .userData.value?.value != null

    /**
     * Extension used through import, so tests can ask which fragment fills home's container.
     */
    fun HomeActivity.current(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
}
