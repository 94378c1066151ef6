/*
 * Forwards user ids, screen changes and events to Leanplum only when the analyticsEnabled flag
 * given at construction is true; otherwise no method calls Leanplum, and the methods are open so
 * callers can supply another implementation.
 */
package com.lanverex.lanverex.analytics

import com.leanplum.Leanplum

/**
 * Analytics Facade which keeps track of usage analytic events.
 */
open class LeanplumAnalytics constructor(private val analyticsEnabled: Boolean) {

    open fun setUserId(userId: String) {
        if (analyticsEnabled) {
            Leanplum.setUserId(userId)
        }
    }

    open fun advanceToScreen(screen: String, fromScreen: String) {
        val params = HashMap<String, Any?>()
        // The previous screen travels as the "fromScreen" parameter of the advance call.
        params["fromScreen"] = fromScreen
        if (analyticsEnabled) {
            Leanplum.advanceTo(screen, params)
        }
    }

    open fun trackEvent(eventName: String, eventInfo: String, eventValue: Any) {
        val params = HashMap<String, Any?>()
        params[eventInfo] = eventValue
        // A blank eventInfo sends the event without parameters, e.g. trackEvent("x", " ", 5) calls
        // track("x") and the built map goes unused.
        if (analyticsEnabled && !eventInfo.isBlank()) {
            Leanplum.track(eventName, params)
        } else if (analyticsEnabled) {
            Leanplum.track(eventName)
        }
    }

    open fun trackEventWithMap(eventName: String, params: Map<String, Any?>) {
        if (analyticsEnabled) {
            Leanplum.track(eventName, params)
        }
    }


}
