/*
 * Keeps a map from slot key to Firebase messaging topic so that each key holds at most one
 * subscribed topic, and persists that map as a JSON array of key/value objects under the "topics"
 * preference. Construction reloads the saved map, and subscribeToTopic and subscribeUserTopic both
 * route through updateTopic, which unsubscribes the key's old topic, subscribes the new one and
 * saves. The map lives in the companion object, so all instances share it, and any later
 * instance's load replaces it when saved data exists. unsubscribeAll drops every topic, saves the
 * empty map and deletes the instance id.
 */
package com.lanverex.lanverex.analytics

import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONArray
import org.json.JSONObject

/**
 * Helper for Firebase Topic subscriptions.
 */
class TopicSubscriptions constructor(private val messaging: FirebaseMessaging,
                                     private val instanceId: FirebaseInstanceId,
                                     private val preferences: SharedPrefsHelper?) {

    init {
        loadTopics()
    }

    fun logTopics() {
        for ((key, value) in subscribedTopics) {
            Logger.debug("Topics_Sub", "$key, $value")
        }
    }

    companion object {
        /**
         * Shared by all instances; maps a slot key to its topic name.
         */
        private val subscribedTopics = HashMap<String, String>()

        val departmentKey = "department"

        private val COMPANY_TOPIC = "company"

        private val B2C_TOPIC = "lanverex_B2C"

        private const val MISSION_SEEN_EVENT = "mission_seen"

        private const val MISSION_STARTED_EVENT = "mission_started"

        private const val MISSION_ENDED_EVENT = "mission_ended"
    }

    fun subscribeToTopic(key: String = "", topicName: String, enabled: Boolean = true) {
        if (topicName.isEmpty()) return

        // Whitespace becomes underscores, e.g. "Sales Team" becomes "Sales_Team".
        val formattedTopic = topicName.replace("""\s""".toRegex(), "_")
        updateTopic(key, formattedTopic, enabled)
    }

    fun subscribeUserTopic(companyUser: Boolean = true, enabled: Boolean = true) {
        Logger.debug("Topics_Sub_I", "1")
        val topic: String = if (companyUser) COMPANY_TOPIC else B2C_TOPIC
        updateTopic("user", topic, enabled)
    }
    /**
     * Unsubscribes from all topics and deletes the Firebase instance id.
     */
    fun unsubscribeAll() {
        for ((key, value) in subscribedTopics) {
            Logger.debug("Topics_Sub", "$key, $value")
            messaging.unsubscribeFromTopic(value)
        }
        // The slots and their saved copy are emptied, so a later subscribe to the same topic goes out again.
        subscribedTopics.clear()
        saveTopics()
        instanceId.deleteInstanceId()
    }

    private fun updateTopic(key: String, topicName: String, enabled: Boolean) {
        // Enabling the topic a key already holds is a no-op, so no duplicate subscribe call or
        // save happens.
        if (enabled && subscribedTopics.containsKey(key) && subscribedTopics[key] == topicName) return

        // Any existing topic for the key is unsubscribed first, both when replacing it and when
        // disabling it.
        if (subscribedTopics.containsKey(key)) {
            messaging.unsubscribeFromTopic(subscribedTopics[key])
        }
        if (enabled) {
            subscribedTopics[key] = topicName
            messaging.subscribeToTopic(topicName)
        } else if (subscribedTopics.containsKey(key)) {
            subscribedTopics.remove(key)
        }

        saveTopics()
    }

    private fun saveTopics() {
        val arr = JSONArray()
        for ((key, value) in subscribedTopics) {
            Logger.debug("Topics_Sub", "$key, $value")
            val obj = JSONObject()
            obj.put("key", key)
            obj.put("value", value)
            arr.put(obj)
        }
        preferences?.putString("topics", arr.toString())
    }

    private fun loadTopics() {
        val topics: String? = preferences?.getString("topics", "")
        // With no preferences or nothing saved, the shared map is left as it is.
        if (topics.isNullOrEmpty()) return
        subscribedTopics.clear()
        val arr = JSONArray(topics)
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            val key = obj.getString("key")
            val value = obj.getString("value")
            subscribedTopics[key] = value
        }
    }

}
