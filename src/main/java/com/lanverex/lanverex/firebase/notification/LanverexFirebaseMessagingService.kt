/*
 * Receives Firebase push messages and passes Leanplum messages, recognised by a data key, to the
 * Leanplum base service. Any other message with a non-empty notification body is shown through the
 * injected FirebaseNotificationHelper.
 */
package com.lanverex.lanverex.firebase.notification

import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.utils.logging.Logger
import com.google.firebase.messaging.RemoteMessage
import com.leanplum.LeanplumPushFirebaseMessagingService
import javax.inject.Inject

class LanverexFirebaseMessagingService : LeanplumPushFirebaseMessagingService() {
    @Inject
    lateinit var firebaseMessageHelper: FirebaseNotificationHelper

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    private fun showNotification(notification: RemoteMessage.Notification?) {
        Logger.debug("FBase_Message", "Title: ${notification?.title}, Body: ${notification?.body}")
        this.firebaseMessageHelper.showRemoteNotification(Pair(notification?.title, notification?.body))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // Injection runs on every message and must happen before firebaseMessageHelper is used
        // below.
        MainComponent.instance.inject(this)
        // Leanplum messages are handled by the base service
        if (remoteMessage?.data?.containsKey("lp_version") == true) {
            super.onMessageReceived(remoteMessage)
            return
        }


        // There are three outcomes: a null body, including a missing message or notification, is
        // only logged; an empty body is ignored silently; any other body is shown.
        val dataPacket = remoteMessage?.notification?.body
        if (dataPacket == null) {
            Logger.debug("FBase_Message", "Notification body not found")
        } else if (dataPacket.isNotEmpty()) {
            showNotification(remoteMessage?.notification)
        }
    }
}
