/*
 * Drives challenges from two sides: direct HTTP calls as any user, each with that user's own token
 * and the shared password, and actions on the challenge screens of a running HomeActivity. All
 * server helpers go through call and send, which fail the test on a non-2xx answer and turn an
 * empty body into an empty JSON object. The usual order is user for each participant, signIn for
 * the app's own user, then server-side setup with create, shareCode, join and start, and only then
 * home and openChallenge. waitFor doubles AppTesting's timeout for the slow first screens.
 */
package com.lanverex.lanverex.testing

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.utils.replaceFragment
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate

/**
 * What the challenge job tests share: what users do on the server straight over HTTP (the app's own user
 * before the app starts, or a team mate: connect a data source, upload steps, make, share, join and start
 * challenges), and opening, reading and touching the challenge screens in home.
 */
object ChallengesTesting {

    /**
     * Every user made here shares this password, so the server helpers need only the email.
     */
    private const val PASSWORD = "secret123"

    /**
     * Registers the user on the server, through the insurance questions and the data-sharing consent as the
     * onboarding leaves it; the app's own user is then signed in with [signIn].
     */
    fun user(email: String, firstName: String, dataSource: Boolean = true): String {
        // All users made here get the same last name.
        UserSetupTesting.registerSettledUser(email, PASSWORD, firstName, "Visser")
        // With dataSource false, the user is left without a connected source.
        if (dataSource) call(email, "POST", "/api/v2.0/user/datasources", JSONObject().put("dataSourceCode", "LanverexMove"))
        return email
    }

    /**
     * Stores the flags the other sign-ins use, plus the two overlay flags named here.
     */
    fun signIn(email: String) = AppTesting.signIn(email, PASSWORD, "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN",
            "APP_INTRO_OVERLAY_SHOWN", "coach_detail_overlay_non_b2b")

    /**
     * The activity id joins the email and the ISO date, so every upload for one user and day
     * carries the same id.
     */
    fun steps(email: String, day: LocalDate, steps: Int) = call(email, "POST", "/api/v2.0/user/activities", JSONObject()
            .put("dataSourceCode", "LanverexMove")
            .put("activities", JSONArray().put(JSONObject().put("id", "$email-$day").put("steps", steps).put("date", day.toString()))))

    /**
     * Returns the id the server gives the new challenge.
     */
    fun create(email: String, challengeCode: String): Int =
            call(email, "POST", "/api/v2.0/user/challenges", JSONObject().put("challengeCode", challengeCode)).getInt("id")

    /**
     * Starts sharing and returns the code that others join with.
     */
    fun shareCode(email: String, id: Int): String = call(email, "POST", "/api/v2.0/user/challenges/$id/actions/startSharing").getString("groupShareCode")

    fun shareInfo(email: String, code: String) = call(email, "GET", "/api/v2.0/user/challenges/shareInfo/$code")

    /**
     * The code goes in the query string, so with no body callAs sends an empty JSON object.
     */
    fun join(email: String, code: String) = call(email, "POST", "/api/v2.0/user/challenges/actions/joinByGroupShareCode?groupShareCode=$code")

    fun start(email: String, id: Int) = call(email, "POST", "/api/v2.0/user/challenges/$id/actions/start")

    fun stop(email: String, id: Int) = call(email, "POST", "/api/v2.0/user/challenges/$id/actions/stop")

    fun detail(email: String, id: Int) = call(email, "GET", "/api/v2.0/user/challenges/$id")

    /**
     * Goes through send directly, because the answer is an array, which call would try to parse as
     * an object.
     */
    fun list(email: String): JSONArray = JSONArray(send(email, "GET", "/api/v2.0/user/challenges?challengeTypeCodes=GoalSteps,TeamSteps", null))

    /** Waits (longer than the default: the first screens and calls of a test JVM, on shared cores, are slow) until the condition holds. */
    fun waitFor(condition: () -> Boolean) = AppTesting.waitUntil(60_000, condition)

    /**
     * Home as the signed-in user opens it (with the given deep-link extras), once it has settled on its first tab
     * (after the company-program check, which selects the tab).
     */
    fun home(extras: Bundle? = null): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java,
            HomeActivity.createIntent(RuntimeEnvironment.getApplication(), extras)).setup().get().also { home ->
        waitFor { ApplicationComponent.instance.getPreferences().getInt("is_this_b2b_user", -1) != -1 && current(home) != null }
    }

    /** Opens a challenge of the user's list the way the dashboard's cards do. */
    fun openChallenge(home: HomeActivity, email: String, id: Int): Fragment {
        // list is called again for every index, so each entry is read from a fresh answer; single
        // fails if the id is missing or appears twice.
        val entry = (0 until list(email).length()).map { list(email).getJSONObject(it) }.single { it.optInt("id") == id }
        // Built from the list entry's fields, in the order the model's constructor takes them.
        val challenge = UserChallengesResponseModel(id, entry.getString("name"), entry.getString("description"), entry.getString("image"),
                entry.getString("challengeCode"), entry.getString("challengeTypeCode"), entry.getString("status"), null, true)
        // The fragment and its tag both come from createStatusFragment for this model.
        val (fragment, tag) = ChallengeDetailBaseFragment.createStatusFragment(challenge)
        // The fragment goes into the container home uses for its tabs, so current returns it
        // afterwards.
        replaceFragment(home.supportFragmentManager, fragment, R.id.fragmentContainer, tag)
        // Waits for the resumed state, not merely the add, before handing the fragment back.
        waitFor { fragment.isResumed }
        return fragment
    }

    fun current(home: HomeActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Unlike AppTesting.visibleTexts, this checks only each view's own visibility, so it also
     * reads views that are not attached to a window, such as items bound by hand.
     */
    fun texts(view: View): List<String> = when {
        // Both GONE and INVISIBLE prune the whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A finger pulling the view down from its top, as for pull to refresh. */
    fun pull(view: View) = listOf(android.view.MotionEvent.ACTION_DOWN to 10f, android.view.MotionEvent.ACTION_MOVE to 80f,
            android.view.MotionEvent.ACTION_MOVE to 600f, android.view.MotionEvent.ACTION_UP to 600f).forEach { (action, y) ->
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 50f, y, 0))
    }

    /** The view under [root] that shows this text. */
    fun withText(root: View, text: String): View? = when {
        // Needs an exact match of the whole text; a TextView is tested before the ViewGroup case.
        root is TextView && root.text.toString() == text -> root
        // The sequence stops at the first child subtree that holds a match, searching depth first.
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { withText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Confirms the dialog on screen. */
    fun confirm() = ShadowAlertDialog.getLatestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * A blank answer becomes an empty object, so callers can always chain on the result.
     */
    fun call(email: String, method: String, path: String, body: JSONObject? = null): JSONObject =
            send(email, method, path, body).let { if (it.isBlank()) JSONObject() else JSONObject(it) }

    /**
     * Fails with the method, path, status and body when the server answers outside 2xx.
     */
    private fun send(email: String, method: String, path: String, body: JSONObject?): String =
            AppTesting.callAs(email, PASSWORD, method, path, body).let { (code, text) ->
                check(code in 200..299) { "$method $path: $code $text" }
                text
            }
}
