/*
 * Turns a remote push title and body into a local notification. It hands them to
 * NotificationHelper together with a fixed channel type, the app name and a content-info string
 * from resources.
 */
package com.lanverex.lanverex.firebase.notification

import android.content.Context
import com.lanverex.lanverex.backgroundactivities.NotificationHelper
import com.lanverex.actifymove.R

class FirebaseNotificationHelper(private val context: Context) {

    private var notifier: NotificationHelper? = NotificationHelper(this.context)

    /**
     * A null title falls back to the app name. A null body becomes an empty message.
     */
    fun showRemoteNotification(messagePair: Pair<String?, String?>) {
        // The whole block is skipped if notifier is null; it starts non-null, and nothing here
        // clears it.
        notifier?.run {
            val channelType = "Remote"
            val appName = context.getString(R.string.app_name)
            val title = messagePair.first ?: context.getString(R.string.app_name)
            val message = messagePair.second ?: ""
            val contentInfo = context.getString(R.string.notificationContentInfo)
            showNotification(channelType, appName, title, message, contentInfo)
        }
    }
}
