/*
 * Sets up the home and dashboard tests: a registered, signed-in user, server calls carrying the
 * app's stored Authorization header, steps placed on the server or in FitnessStore, and a started
 * HomeActivity whose dashboard has loaded. call reads the header from the app's session each time,
 * so it works only after signIn and always acts as whichever user the app holds. uploadSteps puts
 * steps on the server, while addSteps feeds FitnessStore for the app to read.
 */
package com.lanverex.lanverex.testing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.google.android.gms.fitness.FitnessStore
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.dashboard.DashboardFragment
import com.lanverex.lanverex.dashboard.HomeActivity
import java.time.LocalDate
import java.time.ZoneId
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric

/** What the home and dashboard job tests share: calls as the signed-in user, Fit steps, starting home. */
object HomeTesting {

    /**
     * Has its own client for direct server calls.
     */
    private val http = OkHttpClient()

    /** Registers and signs in a new user who has seen the intro overlays (so coach messages and dialogs show). */
    fun signedInUser(email: String) {
        // Uses the same password as the other helpers.
        AppTesting.registerUser(email, "secret123")
        AppTesting.signIn(email, "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN", "APP_INTRO_OVERLAY_SHOWN")
        // Stored next to the flag, as an int rather than a boolean.
        ApplicationComponent.instance.getPreferences().putInt("APP_INTRO_OVERLAY_SHOWN_STATE", 1)
    }

    /** Calls the server as the signed-in user; returns the body as text. */
    fun call(method: String, path: String, json: JSONObject? = null): String {
        val body = json?.let { RequestBody.create(MediaType.parse("application/json"), it.toString()) }
        // OkHttp refuses a POST without a body, so a POST with no json gets an empty one, while
        // other methods without json send none.
        val request = Request.Builder().url(AppTesting.server.baseUrl() + path)
                .header("Authorization", ApplicationComponent.instance.getAuthSession().authorizationHeader)
                .method(method, body ?: if (method == "POST") RequestBody.create(null, ByteArray(0)) else null).build()
        // The body is read before the status check, so a failure message includes the server's
        // answer.
        http.newCall(request).execute().use { response ->
            val text = response.body()!!.string()
            check(response.isSuccessful) { "$path: ${response.code()} $text" }
            return text
        }
    }

    /**
     * Asks only for the unread count.
     */
    fun unreadCoachMessages(): Int = JSONObject(call("GET", "/api/v2.0/user/messages/count?unread=true")).getInt("count")

    /** The user's challenges as the list call returns them. */
    fun challenges(): JSONArray = JSONArray(call("GET", "/api/v2.0/user/challenges?challengeTypeCodes=GoalSteps,TeamSteps"))

    /** Connects the app's data source and creates and starts the user's goal challenge with the given daily target. */
    fun startGoalChallenge(target: Int): Int {
        // The source is connected before the challenge that names it is created.
        call("POST", "/api/v2.0/user/datasources", JSONObject().put("dataSourceCode", "LanverexMove"))
        // startTarget gives the daily target the challenge begins with.
        val id = JSONObject(call("POST", "/api/v2.0/user/challenges", JSONObject().put("challengeTypeCode", "GoalSteps")
                .put("challengeCode", "goalsteps_main").put("dataSourceCode", "LanverexMove").put("startTarget", target))).getInt("id")
        // The challenge is started through its own action after it is created.
        call("POST", "/api/v2.0/user/challenges/$id/actions/start")
        return id
    }

    /** Creates (activates) a challenge of the catalogue for the user; returns its id. */
    fun createChallenge(code: String): Int = JSONObject(call("POST", "/api/v2.0/user/challenges",
            JSONObject().put("challengeCode", code).put("dataSourceCode", "LanverexMove"))).getInt("id")

    /** Uploads the day's steps, as another device of the user would. */
    fun uploadSteps(day: LocalDate, steps: Int) {
        // The id is the date without dashes followed by -walking, so every upload for one day
        // carries the same id.
        val activity = JSONObject().put("id", "${day.toString().replace("-", "")}-walking").put("activityType", "walking")
                .put("date", day.toString()).put("description", "").put("steps", steps)
        call("POST", "/api/v2.0/user/activities",
                JSONObject().put("dataSourceCode", "LanverexMove").put("activities", JSONArray().put(activity)))
    }

    /**
     * Puts steps taken at the start of the day, daysAgo days before today, into the Fit stand-in: a moment
     * already past at any hour, and each day in its own 24-hour slice counted back from now.
     */
    fun addSteps(daysAgo: Long, steps: Int) {
        // Midnight of that day in the device's zone has passed at any hour, so even daysAgo 0
        // gives a moment in the past.
        val start = LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault())
        // Adds the steps under the estimated-steps source, at that moment in epoch milliseconds.
        FitnessStore.addSteps(FitnessStore.ESTIMATED_STEPS, start.toInstant().toEpochMilli(), steps)
    }

    /** Starts home and waits until the dashboard shows a loaded challenge status. */
    fun startHomeOnDashboard(): HomeActivity {
        // Built without an intent, unlike ChallengesTesting.home, so no deep-link extras reach
        // home.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits until the dashboard fragment exists and its week text is filled.
        AppTesting.waitUntil { dashboard(activity)?.view?.findViewById<TextView>(R.id.dashboardWeek)?.text?.isNotEmpty() == true }
        return activity
    }

    /** Every item of the list, each bound by its adapter (a list shows only those that fit). */
    fun boundItems(list: RecyclerView): List<View> {
        // A list without an adapter yields nothing.
        val adapter = list.adapter ?: return emptyList()
        // Creates and binds a holder for each position directly, without layout, so items outside
        // the visible area are returned too; these views are not attached to the list.
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
    }

    /**
     * Found by a tag equal to the class's simple name; null while no dashboard is added.
     */
    fun dashboard(activity: HomeActivity): DashboardFragment? =
            activity.supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.simpleName) as DashboardFragment?
}
