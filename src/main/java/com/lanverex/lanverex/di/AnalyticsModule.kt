/*
 * Builds the app's analytics trackers and combines them into one AnalyticsFacade. Each open
 * factory builds one tracker; all but the Leanplum one use the stored context.
 * createAnalyticsTracker does not call these factories itself. It takes the four tracker instances
 * as parameters, so callers must build them first and pass them in.
 */
package com.lanverex.lanverex.di

import android.content.Context
import com.lanverex.lanverex.analytics.AnalyticsFacade
import com.lanverex.lanverex.analytics.FacebookAnalytics
import com.lanverex.lanverex.analytics.FirebaseAnalyticsTracker
import com.lanverex.lanverex.analytics.GoogleAnalyticsTracker
import com.lanverex.lanverex.analytics.LeanplumAnalytics

open class AnalyticsModule(private val context: Context) {

    /**
     * This method is not open, so a subclass can replace individual trackers through the open
     * factories but not how the facade is put together.
     */
    fun createAnalyticsTracker(analyticsGoogle: GoogleAnalyticsTracker,
                               analyticsFirebase: FirebaseAnalyticsTracker,
                               analyticsFacebook: FacebookAnalytics,
                               analyticsLeanplum: LeanplumAnalytics): AnalyticsFacade {
        return AnalyticsFacade(
                analyticsGoogle = analyticsGoogle,
                analyticsFirebase = analyticsFirebase,
                analyticsFacebook = analyticsFacebook,
                analyticsLeanplum = analyticsLeanplum
        )
    }

    open fun createFirebaseAnalytics(): FirebaseAnalyticsTracker {
        return FirebaseAnalyticsTracker(context, true)
    }

    open fun createGoogleAnalytics(): GoogleAnalyticsTracker {
        return GoogleAnalyticsTracker(context, true)
    }

    open fun createFacebookAnalytics(): FacebookAnalytics {
        return FacebookAnalytics(context, true)
    }

    /**
     * Unlike the other trackers, Leanplum gets no Context from this module.
     */
    open fun createLeanplumAnalytics(): LeanplumAnalytics {
        return LeanplumAnalytics(true)
    }
}
