/*
 * Sets two repeating wake-up alarms that broadcast to BackgroundActivitiesReceiver. One fires
 * every remotely configured number of hours under request code 1010, and the other fires each day
 * at 23:00 under request code 1007. Each broadcast carries its request code as an extra, which the
 * receiver passes back to scheduleJob as the job id, so BackgroundActivitiesService can tell the
 * upload run from the analytics run. cancelAlarms rebuilds PendingIntents with the same codes and
 * intent so AlarmManager matches and cancels both alarms.
 */
package com.lanverex.lanverex.backgroundactivities

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AlarmScheduler(private val context: Context) {

    /**
     * Hour and minute of the daily alarm, read only by nextDailyTrigger.
     */
    private val dailyTime = Pair(23, 0)

    private fun createIntent(alarmType: Int) = Intent(context, BackgroundActivitiesReceiver::class.java).apply {
        this.action = alarmAction
        putExtra(alarmTypeExtra, alarmType)
    }

    /**
     * Read from remote config on every call, so both the first hourly trigger and the repeat
     * interval follow the currently fetched value.
     */
    fun getIntervalHours() : Long {
        return FirebaseConfig.remoteConfig.getLong("background_activities_interval_hours")
    }

    fun scheduleAlarms() {
        scheduleHourlyAlarm()
        scheduleDailyAlarm()
    }

    fun scheduleJob(jobId: Int) {
        val componentName = ComponentName(context, BackgroundActivitiesService::class.java)
        val jobInfo = JobInfo.Builder(jobId, componentName)
            .apply {
                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            }.build()
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)
    }

    fun nextHourlyTrigger() : Pair<Long, PendingIntent> {
        val cal = Calendar.getInstance()
        // The first fire is one interval after now. For example, at 10:15 with an interval of 6 it
        // is 16:15 today.
        cal.add(Calendar.HOUR_OF_DAY,getIntervalHours().toInt())
        val pendingIntent = PendingIntent.getBroadcast(context, activitiesRequestCode, createIntent(activitiesRequestCode), 0)
        return Pair(cal.timeInMillis,pendingIntent)
    }

    fun nextDailyTrigger() : Pair<Long, PendingIntent> {
        val cal = Calendar.getInstance()
        // Sets today's 23:00:00 without moving on to tomorrow, so when called after 23:00 the
        // returned time already lies in the past; milliseconds are left as they were.
        cal.set(Calendar.HOUR_OF_DAY,dailyTime.first)
        cal.set(Calendar.MINUTE,dailyTime.second)
        cal.set(Calendar.SECOND,0)
        val pendingIntent = PendingIntent.getBroadcast(context, analyticsRequestCode, createIntent(analyticsRequestCode), 0)
        return Pair(cal.timeInMillis,pendingIntent)
    }

    fun cancelAlarms() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        buildAlarmIntents().forEach(alarmManager::cancel)
    }

    private fun scheduleHourlyAlarm() {
        val millis = TimeUnit.HOURS.toMillis(getIntervalHours())
        val trigger = nextHourlyTrigger()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Repeats every interval, so an interval of 6 hours gives 21,600,000 ms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger.first, millis, trigger.second)
    }

    private fun scheduleDailyAlarm() {
        val trigger = nextDailyTrigger()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val day = TimeUnit.DAYS.toMillis(1)
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger.first, day, trigger.second)
    }

    /**
     * Must use the same request codes and intent as the two trigger methods, or cancel finds no
     * matching alarm.
     */
    private fun buildAlarmIntents() = ArrayList<PendingIntent>().apply {
        add(PendingIntent.getBroadcast(context, activitiesRequestCode, createIntent(activitiesRequestCode), 0))
        add(PendingIntent.getBroadcast(context, analyticsRequestCode, createIntent(analyticsRequestCode), 0))
    }

    companion object {
        val alarmTypeExtra : String = "AlarmType"
        val analyticsRequestCode : Int = 1007
        val activitiesRequestCode : Int = 1010
        val alarmAction : String = "com.lanverex.actifymove.backgroundactivities"
    }
}
