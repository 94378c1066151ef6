/*
 * Passes screen names, user IDs and events to Firebase Analytics, or skips them when
 * firebaseAnalyticsEnabled is false. The typed logEvent overloads each build a one-entry Bundle
 * and hand it to logEvent(event, bundle). That makes logEvent(event, bundle) the single path by
 * which events reach Firebase, so an override of it also catches every typed overload.
 */
package com.lanverex.lanverex.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

open class FirebaseAnalyticsTracker constructor(
        val context: Context,
        private val firebaseAnalyticsEnabled: Boolean
) {
    /**
     * getInstance runs on first use only; with the flag off the value stays null and every safe
     * call below is skipped.
     */
    private val firebaseAnalytics: FirebaseAnalytics? by lazy {
        if (firebaseAnalyticsEnabled) FirebaseAnalytics.getInstance(context) else null
    }

    open fun trackScreen(activity: Activity, screenName: String) {
        // Null leaves the screen-class override unset, so only the activity and name are passed.
        firebaseAnalytics?.setCurrentScreen(activity, screenName, null)
    }

    open fun setUserId(userId: String) {
        firebaseAnalytics?.setUserId(userId)
    }

    open fun logEvent(event: String, bundle: Bundle) {
        firebaseAnalytics?.logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: Int) {
        val bundle = Bundle()
        bundle.putInt(key, value)
        logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: Long) {
        val bundle = Bundle()
        bundle.putLong(key, value)
        logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: String) {
        val bundle = Bundle()
        bundle.putString(key, value)
        logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(key, value)
        logEvent(event, bundle)
    }
}
