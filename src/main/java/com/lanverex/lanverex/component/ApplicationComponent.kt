/*
 * Declares the app-wide dependencies and holds one global instance built by AppComponentImpl from
 * an AppModule. init must run before instance is read, since reading an unset lateinit property
 * throws UninitializedPropertyAccessException.
 */
package com.lanverex.lanverex.component

import android.content.Context
import com.lanverex.lanverex.analytics.TopicSubscriptions
import com.lanverex.lanverex.backgroundactivities.AlarmScheduler
import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.di.AppModule
import com.lanverex.lanverex.firebase.notification.FirebaseNotificationHelper
import com.lanverex.lanverex.model.b2b.AuthSession

/**
 * Common dependencies for the whole application.
 */
interface ApplicationComponent {

    companion object {
        lateinit var instance: ApplicationComponent

        /**
         * Calling init again replaces instance, so objects that read it earlier keep the old
         * graph.
         */
        fun init(context: Context) {
            instance = AppComponentImpl.builder()
                .setModule(AppModule(context))
                .build()
        }
    }

    fun getPreferences(): SharedPrefsHelper

    fun getContext(): Context

    fun getAuthSession(): AuthSession

    fun getTopicSubscriptions(): TopicSubscriptions

    fun getAnswersLogger(): AnswersLogger

    fun getAlarmScheduler(): AlarmScheduler

    fun getFirebaseNotificationHelper(): FirebaseNotificationHelper
}
