/*
 * Prepares a user's server state through direct HTTP calls, so a test can start from it without
 * driving the screens. Every call goes through AppTesting.callAs with the user's email and
 * password. The POST helper fails at once on any status outside 2xx. The GET helper returns status
 * and body unchecked, so the caller must judge them. The higher-level helpers chain these posts in
 * a fixed order, and each post is checked before the next one runs.
 */
package com.lanverex.lanverex.testing

import android.app.Activity
import org.json.JSONObject

/** Calls on the server replacement as a signed-up user, to put the user in a state a job starts from. */
object UserSetupTesting {

    /** Posts a JSON body with the user's own access token (path below the server's base URL). */
    fun postAs(email: String, password: String, path: String, body: JSONObject) {
        // callAs gives a pair whose first value is the status code. For anything outside 200..299,
        // check throws an IllegalStateException whose message holds the path and the whole pair,
        // so a failing setup step names itself.
        AppTesting.callAs(email, password, "POST", path, body).let { check(it.first in 200..299) { "$path: $it" } }
    }

    /** Gets a path with the user's own access token: status code and body. */
    fun getAs(email: String, password: String, path: String) = AppTesting.callAs(email, password, "GET", path)

    /** Whether the screen shows the text (snackbar messages start with a line break). */
    fun shows(activity: Activity, text: String) = AppTesting.visibleTexts(activity).any { it.trim() == text }

    /** Joins a group of a company program on the server and uploads the user's steps per day (days before today). */
    fun joinWithSteps(email: String, password: String, invitation: String, program: String, group: String, stepsByDaysAgo: Map<Int, Int>) {
        // Joins the group first, then registers the googlefit data source. The activity upload
        // below names that same source.
        postAs(email, password, "/api/v2.0/user/companyprograms/actions/join",
                JSONObject().put("invitationCode", invitation).put("programCode", program).put("groupCode", group))
        postAs(email, password, "/api/v2.0/user/datasources", JSONObject().put("dataSourceCode", "googlefit"))
        val activities = org.json.JSONArray()
        // Each day becomes one activity whose id is the email plus the day offset, so ids never
        // clash between users or days. Its date is today minus the offset in ISO form. For
        // example, {0: 5000, 1: 9000} uploads today and yesterday. An empty map posts an empty
        // array.
        stepsByDaysAgo.forEach { (daysAgo, steps) ->
            activities.put(JSONObject().put("id", "$email-$daysAgo").put("date", java.time.LocalDate.now().minusDays(daysAgo.toLong()).toString()).put("steps", steps))
        }
        postAs(email, password, "/api/v2.0/user/activities", JSONObject().put("dataSourceCode", "googlefit").put("activities", activities))
    }

    /** A user who has answered the insurance questions, so home opens without the insurance flow. */
    fun registerSettledUser(email: String, password: String, firstName: String = "Anna", lastName: String = "Jansen") {
        AppTesting.registerUser(email, password, firstName, lastName)
        // Both settling posts must succeed, or postAs throws and the user is left only registered.
        postAs(email, password, "/api/v2.1/user/zilverenKruisStatus", JSONObject().put("UpdateStatus", "non_zk_declared"))
        postAs(email, password, "/api/v2.1/user/acceptDataSharingAgreement", JSONObject())
    }
}
