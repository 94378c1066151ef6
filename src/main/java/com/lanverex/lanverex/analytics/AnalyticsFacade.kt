package com.lanverex.lanverex.analytics

import android.app.Activity
import android.os.Bundle

/**
 * Fans each call out to the Google, Firebase, Facebook and Leanplum trackers; the boolean flags
 * pick which ones receive it.
 */
class AnalyticsFacade constructor(
        private val analyticsGoogle: GoogleAnalyticsTracker,
        private val analyticsFirebase: FirebaseAnalyticsTracker,
        private val analyticsFacebook: FacebookAnalytics,
        private val analyticsLeanplum: LeanplumAnalytics
) {

    /**
     * Starts empty, so the first trackScreen with a non-empty name is always sent, and a first
     * call with "" is dropped.
     */
    private var currentScreen: String = ""

    /**
     * Only Int, Long, String and Boolean values are copied; any other type, such as a Double, is
     * silently left out of the bundle.
     */
    private fun toBundle(map: HashMap<String, Any>): Bundle {

        val bundle = Bundle()

        map.forEach { (key, value) ->
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is String -> bundle.putString(key, value)
                is Boolean -> bundle.putBoolean(key, value)
            }
        }
        return bundle
    }

    /**
     * Send a screen view
     *
     * @param activity: The current activity
     * @param screenName: the name of the screen
     * @param trackGoogleAndFirebase: Track the event in Google Analytics and Firebase
     * @param trackFacebook: Track the event with Facebook
     * @param trackLeanplum: Track the event with Leanplum
     */
    fun trackScreen(activity: Activity, screenName: String, trackGoogleAndFirebase: Boolean = true,
                     trackFacebook: Boolean = true, trackLeanplum: Boolean = true) {

        // Repeated screen names are ignored: tracking "Home" twice in a row sends one view, even
        // if the flags differ between the calls.
        if (screenName != currentScreen) {

            if (trackGoogleAndFirebase) {
                analyticsFirebase.trackScreen(activity, screenName)
                analyticsGoogle.trackScreen(screenName)
            }

            if (trackFacebook) {
                analyticsFacebook.trackScreen(screenName)
            }

            if (trackLeanplum) {
                // Leanplum gets the previous screen as well, so this must run before currentScreen
                // is overwritten.
                analyticsLeanplum.advanceToScreen(screenName, currentScreen)
            }
            // Updated even when every flag is false, so a suppressed view still suppresses the
            // next identical call.
            currentScreen = screenName
        }
    }

    /**
     * Track an event with an [Int] value
     *
     * @param event: Event type
     * @param key: Event identifier
     * @param category: Google Analytics category
     * @param trackGoogleAndFirebase: Track the event in Google Analytics and Firebase
     * @param trackFacebook: Track the event with Facebook
     * @param trackLeanplum: Track the event with Leanplum
     */
    fun logEvent(event: String, key: String, category: String?,
                  value: Int, trackGoogleAndFirebase: Boolean = true, trackFacebook: Boolean = true,
                  trackLeanplum: Boolean = true) {

        // Only Google receives the category; the other trackers get event, key and value.
        if (trackGoogleAndFirebase) {
            analyticsFirebase.logEvent(event, key, value)
            analyticsGoogle.logEvent(event, key, category, value)
        }

        if (trackFacebook) {
            analyticsFacebook.logEvent(event, key, value)
        }

        if (trackLeanplum) {
            analyticsLeanplum.trackEvent(event, key, value)
        }
    }

    /**
     * Track an event with an [Long] value
     *
     * @param event: Event type
     * @param key: Event identifier
     * @param category: Google Analytics category
     * @param trackGoogleAndFirebase: Track the event in Google Analytics and Firebase
     * @param trackFacebook: Track the event with Facebook
     * @param trackLeanplum: Track the event with Leanplum
     */
    fun logEvent(event: String, key: String, category: String?,
                  value: Long, trackGoogleAndFirebase: Boolean = true,
                  trackFacebook: Boolean = true, trackLeanplum: Boolean = true) {

        if (trackGoogleAndFirebase) {
            analyticsFirebase.logEvent(event, key, value)
            analyticsGoogle.logEvent(event, key, category, value)
        }

        if (trackFacebook) {
            analyticsFacebook.logEvent(event, key, value)
        }

        if (trackLeanplum) {
            analyticsLeanplum.trackEvent(event, key, value)
        }
    }

    /**
     * Track an event with an [String] value
     *
     * @param event: Event type
     * @param key: Event identifier
     * @param category: Google Analytics category
     * @param trackGoogleAndFirebase: Track the event in Google Analytics and Firebase
     * @param trackFacebook: Track the event with Facebook
     * @param trackLeanplum: Track the event with Leanplum
     */
    fun logEvent(event: String, key: String, category: String?,
                  value: String, trackGoogleAndFirebase: Boolean = true,
                  trackFacebook: Boolean = true, trackLeanplum: Boolean = true) {

        if (trackGoogleAndFirebase) {
            analyticsFirebase.logEvent(event, key, value)
            // A String value picks Google's label overload, which sends key as the action (event
            // only if key is empty) and value as the label.
            analyticsGoogle.logEvent(event, key, category, value)
        }

        if (trackFacebook) {
            analyticsFacebook.logEvent(event, key, value)
        }

        if (trackLeanplum) {
            analyticsLeanplum.trackEvent(event, key, value)
        }
    }

    /**
     * Track an event with an [Boolean] value
     *
     * @param event: Event type
     * @param key: Event identifier
     * @param category: Google Analytics category
     * @param trackGoogleAndFirebase: Track the event in Google Analytics and Firebase
     * @param trackFacebook: Track the event with Facebook
     * @param trackLeanplum: Track the event with Leanplum
     */
    fun logEvent(event: String, key: String, category: String?,
                  value: Boolean, trackGoogleAndFirebase: Boolean = true, trackFacebook: Boolean = true,
                  trackLeanplum: Boolean = true) {

        if (trackGoogleAndFirebase) {
            analyticsFirebase.logEvent(event, key, value)
            // Google records true as 1 and false as 0.
            analyticsGoogle.logEvent(event, key, category, value)
        }

        if (trackFacebook) {
            analyticsFacebook.logEvent(event, key, value)
        }

        if (trackLeanplum) {
            analyticsLeanplum.trackEvent(event, key, value)
        }
    }

    /**
     * Track an event with a Hash map for Facebook, Firebase and Leanplum
     *
     * @param event: Event type
     * @param map: a set of parameters
     * @param trackFirebase: Track the event in Firebase
     * @param trackFacebook: Track the event with Facebook
     * @param trackLeanplum: Track the event with Leanplum
     *
     */
    fun logEvent(event: String, map: HashMap<String, Any>, trackFirebase: Boolean = true,
                  trackFacebook: Boolean = true, trackLeanplum: Boolean = true) {

        // Map events never reach Google. Leanplum gets the raw map, so it can receive keys that
        // toBundle dropped.
        if (trackFirebase) {
            analyticsFirebase.logEvent(event, toBundle(map))
        }

        if (trackFacebook) {
            analyticsFacebook.logEvent(event, toBundle(map))
        }

        if (trackLeanplum) {
            analyticsLeanplum.trackEventWithMap(event, map)
        }
    }

    /**
     * Sets a user ID for Google Analytics, Firebase and Leanplum
     *
     * @param userId: The ID of the user
     * @param trackFirebaseAndGoogle: Set the ID in Firebase and Google Analytics
     * @param trackLeanplum: Set the ID in Leanplum
     */
    fun setUserId(userId: String,trackFirebaseAndGoogle: Boolean = true, trackLeanplum: Boolean = true) {
        // The user ID is never passed to Facebook.
        if (trackFirebaseAndGoogle) {
            analyticsFirebase.setUserId(userId)
            analyticsGoogle.setUserId(userId)
        }

        if (trackLeanplum) {
            analyticsLeanplum.setUserId(userId)
        }
    }
}
