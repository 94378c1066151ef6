/*
 * Supplies app-wide objects built around the application Context: a private preferences file, a
 * preference-backed session store, Firebase topic subscriptions, an Answers logger, an alarm
 * scheduler and a notification helper. No method caches its result, so each call creates a new
 * object. The session store and topic subscriptions both need a SharedPrefsHelper from the caller.
 */
package com.lanverex.lanverex.di

import android.content.Context
import android.content.SharedPreferences
import com.lanverex.lanverex.analytics.TopicSubscriptions
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.prefs.SharedPrefsStoreImpl
import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.firebase.notification.FirebaseNotificationHelper
import com.lanverex.lanverex.model.b2b.AuthSession
import com.crashlytics.android.answers.Answers
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

open class AppModule(private val context: Context) {

    open fun getSharedPreferences(): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app. Every caller that opens
        // "SP_LANVEREX" shares the same stored values.
        return context.getSharedPreferences("SP_LANVEREX", Context.MODE_PRIVATE)
    }

    /**
     * The return type is AuthSession rather than SharedPrefsStoreImpl, so callers see only the
     * AuthSession type and an override can return another implementation.
     */
    open fun createSharedPrefsStore(sharedPrefsHelper: SharedPrefsHelper): AuthSession {
        return SharedPrefsStoreImpl(context, sharedPrefsHelper)
    }

    fun provideContext(): Context {
        return context
    }

    /**
     * Both Firebase objects come from process-wide getInstance singletons. Overriding this open
     * method is the only way this module offers to substitute them.
     */
    open fun createTopicSubscriptions( sharedPrefsHelper: SharedPrefsHelper)
            = TopicSubscriptions(FirebaseMessaging.getInstance(), FirebaseInstanceId.getInstance(), sharedPrefsHelper)

    open fun createAnswersLogger(): AnswersLogger {
        return AnswersLogger(Answers.getInstance())
    }

    fun createAlarmScheduler(): AlarmScheduler {
        return AlarmScheduler(context)
    }

    fun createFirebaseNotificationHelper(): FirebaseNotificationHelper {
        return FirebaseNotificationHelper(context)
    }
}
