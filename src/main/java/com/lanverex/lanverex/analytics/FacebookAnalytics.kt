/*
 * Sends screen views and single-valued or bundled events to the Facebook app-events logger, or
 * drops them when facebookAnalyticsEnabled is false. Each method calls the logger through a safe
 * call, so a disabled instance does nothing. Single-value overloads wrap their key and value in a
 * one-entry Bundle, and trackScreen sends a fixed event name with the screen under a fixed key.
 */
package com.lanverex.lanverex.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

open class FacebookAnalytics constructor(
        val context: Context,
        private val facebookAnalyticsEnabled: Boolean
) {

    /**
     * Built on first use only, so a disabled instance never creates a logger and stays null for
     * its whole life.
     */
    private val facebookLogger: AppEventsLogger? by lazy {
        if (facebookAnalyticsEnabled) AppEventsLogger.newLogger(context) else null
    }

    open fun trackScreen(screen: String) {
        val bundle = Bundle()
        bundle.putString("screen_id", screen)
        facebookLogger?.logEvent("screen_view", bundle)
    }

    open fun logEvent(event: String, bundle: Bundle) {
        facebookLogger?.logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: Int) {
        val bundle = Bundle()
        bundle.putInt(key, value)
        facebookLogger?.logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: Long) {
        val bundle = Bundle()
        bundle.putLong(key, value)
        facebookLogger?.logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: String) {
        val bundle = Bundle()
        bundle.putString(key, value)
        facebookLogger?.logEvent(event, bundle)
    }

    open fun logEvent(event: String, key: String, value: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(key, value)
        facebookLogger?.logEvent(event, bundle)
    }
}
