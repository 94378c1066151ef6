/*
 * Posts a notification that opens LandingActivity with the caller's extras plus a
 * launched-by-notification flag, creating the channel on Android 8 and later.
 */
package com.lanverex.lanverex.backgroundactivities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.actifymove.R
import java.util.Random

class NotificationHelper(private val context: Context){

    fun showNotification(channelType: String, ticketText: String, title: String, description: String, contentInfoText: String, bundle: Bundle = Bundle()) {
        val intent = Intent(context, LandingActivity::class.java)
        // The flag is written into the caller's Bundle, so a bundle passed in by the caller is
        // changed too.
        bundle.putBoolean(launchedByNotificationExtra,true)
        intent.putExtras(bundle)

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced by the newest call. Tapping an older notification therefore
        // delivers the latest extras.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, channelType)
                .setAutoCancel(true) // Auto dismiss notification once the User touches it
                .setTicker(ticketText)
                .setContentTitle(title)
                .setContentText(description)
                .setContentInfo(contentInfoText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_actifybewegen_icon_white)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android 8 a notification on a channel that does not exist is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(NotificationChannel(channelType, channelType, NotificationManager.IMPORTANCE_DEFAULT))
        // A random id keeps each notification separate instead of replacing the last one, though
        // two calls that draw the same id would replace each other.
        nm.notify(Random().nextInt(), builder.build())
    }

    companion object {
        val launchedByNotificationExtra : String = "Is_Launched_By_Notification"
    }
}
