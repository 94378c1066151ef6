/*
 * Checks the background sync path end to end under Robolectric: repeating alarms fire broadcasts,
 * a receiver turns each broadcast into a pending job, and the jobs upload Fit steps to the test
 * server or log step events. The first test runs that whole chain and then a reboot. The second
 * checks when and how the two alarms are set. The third calls the service's private day
 * normalization by reflection and checks that the upload job ends cleanly when there is no user,
 * no steps or no Fit connection. Fit state is static and shared, so it is reset after every test.
 */
package com.lanverex.lanverex.backgroundactivities

import android.Manifest
import android.app.AlarmManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.fitness.FitnessStore
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.model.requestModels.ActivitiesModel
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.BackgroundSyncTesting
import com.lanverex.lanverex.testing.ServerTest
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundSyncJobTest : ServerTest() {

    /**
     * Runs after each test because the fake Fit store and its connection flag are static and would
     * otherwise carry steps or failures into the next test.
     */
    @After
    fun clearFit() {
        FitnessStore.clear()
        GoogleApiClient.connectionFails = false
    }

    /**
     * These are getters rather than stored values, so each use reads the application component as
     * it is at that moment in the test.
     */
    private val context get() = ApplicationComponent.instance.getContext()
    /**
     * The Robolectric shadow of the alarm manager is what exposes the scheduled alarms and lets
     * the test fire them by hand.
     */
    private val alarmManager get() = shadowOf(context.getSystemService(AlarmManager::class.java)!!)
    private val prefs get() = ApplicationComponent.instance.getPreferences()

    /**
     * Sending a broadcast only queues it on the main looper, so idling the looper runs the
     * receiver before the caller asserts anything.
     */
    private fun broadcast(intent: Intent) {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun alarmsRunTheStepUploadAndTheDailyStepsEventAndComeBackAfterBoot() {
        // Seven thousand steps yesterday (day offset 1) and 4500 today (offset 0) are the figures
        // the daily event must report later, next to the 6000 target stored in preferences.
        HomeTesting.signedInUser("sync@example.com")
        val challenge = HomeTesting.startGoalChallenge(6000)
        HomeTesting.addSteps(1, 7000)
        HomeTesting.addSteps(0, 4500)
        prefs.putInt("DAILY_STEPS_TARGET", 6000)

        // Each alarm's broadcast reaches the receiver, which schedules the job of the alarm's type.
        ApplicationComponent.instance.getAlarmScheduler().scheduleAlarms()
        // Firing every alarm and then idling the looper lets each receiver call finish, so both
        // jobs are pending when the scheduler is queried.
        alarmManager.scheduledAlarms.forEach { alarmManager.fireAlarm(it) }
        shadowOf(Looper.getMainLooper()).idle()
        val jobs = context.getSystemService(JobScheduler::class.java)!!.allPendingJobs
        assertEquals(setOf(AlarmScheduler.activitiesRequestCode, AlarmScheduler.analyticsRequestCode), jobs.map { it.id }.toSet())
        // JobScheduler only binds job services that are protected by this permission, so the
        // manifest entry of the job's service must declare it.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, context.packageManager.getServiceInfo(jobs[0].service, 0).permission)

        // The upload job sends the Fit days since the last sync; the server's progress follows.
        BackgroundSyncTesting.runJob(AlarmScheduler.activitiesRequestCode)
        // Reads back the goal challenge's first interval from the server to see which step count
        // it recorded for today.
        val days = JSONObject(HomeTesting.call("GET", "/api/v2.0/user/challenges/$challenge"))
                .getJSONArray("intervals").getJSONObject(0).getJSONArray("days")
        val today = (0 until days.length()).map { days.getJSONObject(it) }.first { it.getString("day") == LocalDate.now().toString() }
        assertEquals(4500, today.getInt("steps"))
        // The stored sync mark is the start of the UTC day seven days back, not the moment of the
        // upload, so the next sync again covers the last seven days.
        assertEquals(Instant.now().minus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).toEpochMilli(),
                prefs.getLong("LAST_TIME_STAMP_ACTIVITIES_SYNC", 0L))
        assertTrue(BackgroundSyncTesting.firebaseEvents("Android_background_sync").last().getBoolean("sync"))

        // The daily job logs yesterday's and today's steps with the day target.
        BackgroundSyncTesting.runJob(AlarmScheduler.analyticsRequestCode)
        val steps = BackgroundSyncTesting.firebaseEvents("Steps").last()
        // The three fields are read in a fixed order and matched against 7000, 4500 and 6000.
        assertEquals(listOf(7000, 4500, 6000), listOf("yesterdaySteps", "todaySteps", "dayTarget").map { steps.getInt(it) })

        // After a reboot the alarms are set again.
        ApplicationComponent.instance.getAlarmScheduler().cancelAlarms()
        // Cancelling first shows that the two alarms come back only through the boot receiver.
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(2, alarmManager.scheduledAlarms.size)
    }

    @Test
    fun hourlyAlarmRepeatsByTheRemoteIntervalDailyOneAtElevenAndBootSetsThemOnlyWithADataSource() {
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // With no data source connected yet, the boot receiver sets no alarms at all.
        assertTrue(alarmManager.scheduledAlarms.isEmpty())

        prefs.putBoolean("DATASOURCE_CONNECTION_INITIATED", true)
        val before = System.currentTimeMillis()
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Sorting by interval puts the hourly alarm first and the daily one second, whatever order
        // the alarm manager returns them in.
        val (hourly, daily) = alarmManager.scheduledAlarms.sortedBy { it.intervalMs }
        // The interval is remote config's default of one hour; the first alarm comes one interval from now.
        assertEquals(TimeUnit.HOURS.toMillis(1), hourly.intervalMs)
        // The clock moves during the broadcast, so the first trigger is only bounded: one hour
        // after the time before the broadcast, and one hour after the time just after it.
        assertTrue(hourly.triggerAtMs in before + TimeUnit.HOURS.toMillis(1)..System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1))
        assertEquals(TimeUnit.DAYS.toMillis(1), daily.intervalMs)
        // The daily trigger falls on the current calendar day at 23:00:00, read back in the
        // default time zone.
        val at = Calendar.getInstance().apply { timeInMillis = daily.triggerAtMs }
        assertEquals(listOf(LocalDate.now().dayOfMonth, 23, 0, 0),
                listOf(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { at.get(it) })
        assertEquals(listOf(AlarmManager.RTC_WAKEUP, AlarmManager.RTC_WAKEUP), listOf(hourly.type, daily.type))
    }

    @Test
    fun syncSendsTheMiddleDaysAtStartOfDayAndEndsAJobWithoutSessionStepsOrFit() {
        val service = Robolectric.buildService(BackgroundActivitiesService::class.java).create().get()
        // normalizeActivities is private, so it is fetched by reflection and made accessible;
        // calling it without setAccessible would throw an access exception.
        val normalize = BackgroundActivitiesService::class.java.getDeclaredMethod("normalizeActivities", MutableList::class.java)
                .apply { isAccessible = true }
        fun day(date: String) = ActivitiesModel("walk", "walking", date, "", null, null, null, 100)
        @Suppress("UNCHECKED_CAST")
        fun dates(vararg date: String) = (normalize.invoke(service, date.map { day(it) }.toMutableList()) as List<ActivitiesModel>).map { it.date }

        // Of four entries, the first and last keep their exact times. The two middle ones move to
        // the start of their own day in their own offset and are written in a shorter form, so a
        // time of 23:59:59.999Z becomes 00:00Z on the same day.
        assertEquals(listOf("2026-12-10T09:15:00.000+01:00", "2026-12-11T00:00+01:00", "2026-12-12T00:00Z", "2026-12-13T08:00:00.000+01:00"),
                dates("2026-12-10T09:15:00.000+01:00", "2026-12-11T10:00:00.000+01:00", "2026-12-12T23:59:59.999Z", "2026-12-13T08:00:00.000+01:00"))
        // With only two entries there is no middle day, so both dates come back unchanged.
        assertEquals(listOf("2026-12-10T09:15:00.000+01:00", "2026-12-11T10:00:00.000+01:00"),
                dates("2026-12-10T09:15:00.000+01:00", "2026-12-11T10:00:00.000+01:00"))

        // Signed out, the job has no work and ends at once.
        assertFalse(service.onStartJob(JobParameters(null, null, AlarmScheduler.activitiesRequestCode, null, null, null, 0, false, false, false, null, null, null)))

        // Without steps in Fit, or when Fit does not connect, the upload job still ends, and nothing counts as synced.
        HomeTesting.signedInUser("nosteps@example.com")
        BackgroundSyncTesting.runJob(AlarmScheduler.activitiesRequestCode)
        GoogleApiClient.connectionFails = true
        BackgroundSyncTesting.runJob(AlarmScheduler.activitiesRequestCode)
        // Neither run stored a sync mark, so the preference still holds its default of zero.
        assertEquals(0L, prefs.getLong("LAST_TIME_STAMP_ACTIVITIES_SYNC", 0L))
    }
}
