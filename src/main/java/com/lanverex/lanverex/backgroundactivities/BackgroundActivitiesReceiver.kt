/*
 * Receives the scheduler's alarm broadcasts and boot completion, injects its dependencies, and
 * then either turns an alarm into a JobScheduler job or re-arms the alarms after a reboot.
 */
package com.lanverex.lanverex.backgroundactivities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.component.MainComponent
import javax.inject.Inject

class BackgroundActivitiesReceiver : BroadcastReceiver() {

    @Inject
    lateinit var backgroundActivitiesHelper: AlarmScheduler

    @Inject
    lateinit var sharedPrefHelper: SharedPrefsHelper

    override fun onReceive(context: Context, intent: Intent) {
        // Injection must run before handleIntent, which uses both lateinit fields.
        MainComponent.instance.inject(this@BackgroundActivitiesReceiver)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        when (intent.action) {
            // The alarm type extra becomes the job id; a missing extra gives id 0, which the
            // service ends without uploading or logging.
            AlarmScheduler.alarmAction -> backgroundActivitiesHelper.scheduleJob(intent.getIntExtra(AlarmScheduler.alarmTypeExtra,0))
            // Alarms are lost on reboot, so they are set again once a data source has been connected
            Intent.ACTION_BOOT_COMPLETED -> if (sharedPrefHelper.getBoolean("DATASOURCE_CONNECTION_INITIATED", false)) backgroundActivitiesHelper.scheduleAlarms()
        }
    }
}
