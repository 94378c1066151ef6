/*
 * Sends screen views, events and a user ID to a Google Analytics tracker configured from
 * R.xml.global_tracker, or drops them when googleAnalyticsEnabled is false. All hits go through
 * sendHit, whose safe call makes a disabled instance silent. Event overloads use the event as
 * action, the key as label and a numeric value. The String overload differs: its label is the
 * text, and it sends no value.
 */
package com.lanverex.lanverex.analytics

import android.content.Context
import com.lanverex.actifymove.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

open class GoogleAnalyticsTracker constructor(
        private val context: Context,
        private val googleAnalyticsEnabled: Boolean
) {
    /**
     * Created on first access only; null for the whole lifetime when disabled.
     */
    private val googleAnalyticsTracker: Tracker? by lazy {
        if (googleAnalyticsEnabled) GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker)
        else null
    }

    private fun sendHit(map: Map<String, String>?) {
        googleAnalyticsTracker?.send(map)
    }

    open fun trackScreen(screenName: String) {
        // The screen name stays set on the tracker, so it also rides on later hits until the next
        // trackScreen.
        googleAnalyticsTracker?.setScreenName(screenName)
        sendHit(HitBuilders.ScreenViewBuilder().build())
    }

    open fun logEvent(event: String, key: String, category: String?, value: Int) {
        sendHit(HitBuilders
                .EventBuilder().apply {
                    // A null or blank category such as "  " falls back to "UserAction".
                    setCategory(if (category == null || category.isBlank()) defaultCategory else category)
                    setAction(event)
                    setLabel(key)
                    setValue(value.toLong())
                }
                .build())
    }

    open fun logEvent(event: String, key: String, category: String?, value: Long) {
        sendHit(HitBuilders
                .EventBuilder().apply {
                    setCategory(if (category == null || category.isBlank()) defaultCategory else category)
                    setAction(event)
                    setLabel(key)
                    setValue(value)
                }
                .build())
    }

    open fun logEvent(event: String, key: String, category: String?, label: String?) {
        sendHit(HitBuilders
                .EventBuilder().apply {
                    setCategory(if (category == null || category.isBlank()) defaultCategory else category)
                    // With key "plan" the action is "plan"; with an empty key the event name is
                    // used, and the label carries the string value.
                    setAction(if (key.isNotEmpty()) key else event)
                    setLabel(label)
                }
                .build())
    }

    open fun logEvent(event: String, key: String, category: String?, value: Boolean) {
        sendHit(HitBuilders
                .EventBuilder().apply {
                    setCategory(if (category == null || category.isBlank()) defaultCategory else category)
                    setAction(event)
                    setLabel(key)
                    // Event values are numeric, so true is sent as 1 and false as 0.
                    setValue(if (value) 1L else 0L)
                }
                .build())
    }

    open fun setUserId(userId: String) {
        // Sets a tracker field rather than sending a hit, so the ID applies only to hits sent
        // after this call.
        googleAnalyticsTracker?.set(userIdKey, userId)
    }

    companion object {
        private var defaultCategory = "UserAction"
        private var userIdKey = "&uid"
    }

}
