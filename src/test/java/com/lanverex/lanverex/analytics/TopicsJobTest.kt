/*
 * Checks the Firebase messaging topics that home subscribes for a user in a company program: one
 * for the user and one for the department. Both are also kept in the topics preference as key and
 * value pairs. Unsubscribing all must clear both Firebase and the preference.
 */
package com.lanverex.lanverex.analytics

import com.google.firebase.messaging.FirebaseMessaging
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.ServerTest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicsJobTest : ServerTest() {

    @Test
    fun homeSubscribesTheUserTopicAndTheCompanyGroupTopicAndKeepsThemUntilAllAreUnsubscribed() {
        val messaging = FirebaseMessaging.getInstance()
        // Starts from no topics, so the set asserted below holds only what home adds.
        messaging.subscribedTopics.forEach { messaging.unsubscribeFromTopic(it) }
        HomeTesting.signedInUser("topics@example.com")
        // Joins the user to program spring_walk, group sales, through the server API.
        HomeTesting.call("POST", "/api/v2.0/user/companyprograms/actions/join", JSONObject()
                .put("invitationCode", "SPRINGWALK").put("programCode", "spring_walk").put("groupCode", "sales"))
        val prefs = ApplicationComponent.instance.getPreferences()
        // The group picked when joining, as the company onboarding keeps it.
        prefs.putString("b2b_user_sub_group_code", "Sales Team")
        // The topic slots live in a static map loaded from this pref; an empty saved list starts it empty, as a new process does.
        prefs.putString("topics", "[]")

        HomeTesting.startHomeOnDashboard()

        // The group name Sales Team becomes the topic Sales_Team: the space turns into an
        // underscore.
        assertEquals(setOf("company", "Sales_Team"), messaging.subscribedTopics)
        val kept = JSONArray(prefs.getString("topics", ""))
        assertEquals(mapOf("user" to "company", "department" to "Sales_Team"),
                (0 until kept.length()).map { kept.getJSONObject(it) }.associate { it.getString("key") to it.getString("value") })

        // After unsubscribing from all, subscribing the user topic again reaches Firebase again.
        val topics = ApplicationComponent.instance.getTopicSubscriptions()
        topics.unsubscribeAll()
        assertEquals("[]", prefs.getString("topics", ""))
        // Only the user topic comes back, because the department topic was not subscribed again.
        topics.subscribeUserTopic()
        assertEquals(setOf("company"), messaging.subscribedTopics)
    }
}
