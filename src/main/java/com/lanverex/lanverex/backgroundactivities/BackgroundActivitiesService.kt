/*
 * Runs as a JobScheduler job that reads fitness history from Google Fit and, depending on the job
 * id, uploads it to the backend or logs yesterday's and today's steps to analytics. onStartJob
 * sets auth headers, starts observing the step manager's LiveData and connects the client.
 * onConnected then requests history from the last sync time, and each list the LiveData emits goes
 * through processActivities. Every jobFinished call uses the stored JobParameters, and the service
 * acts as its own LifecycleOwner so that the observer can receive values.
 */
package com.lanverex.lanverex.backgroundactivities

import android.app.job.JobParameters
import android.app.job.JobService
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import com.lanverex.lanverex.analytics.AnalyticsFacade
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository
import com.lanverex.lanverex.model.requestModels.ActivitiesModel
import com.lanverex.lanverex.model.requestModels.UserActivitiesRequestModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import javax.inject.Inject

class BackgroundActivitiesService : JobService(), LifecycleOwner, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    @Inject
    lateinit var googleFITRepository: FitStepsManager

    @Inject
    lateinit var userActivitiesRepository: UserActivitiesRepository

    @Inject
    lateinit var tokenRepository: AuthSession

    @Inject
    lateinit var authInterceptor: AuthInterceptor

    @Inject
    lateinit var analytics: AnalyticsFacade

    /**
     * Set in onStartJob, then read by every jobFinished call and by processActivities to pick the
     * branch by job id.
     */
    private var jobParameters : JobParameters? = null

    private lateinit var mLifecycleRegistry: LifecycleRegistry

    override fun onCreate() {
        super.onCreate()
        MainComponent.instance.inject(this)
        mLifecycleRegistry = LifecycleRegistry(this)
        mLifecycleRegistry.markState(Lifecycle.State.CREATED)
        // LiveData only delivers to owners that are at least STARTED, so without this the observer
        // in observeActivities would receive nothing.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        this.jobParameters = jobParameters
        if (tokenRepository.isLoggedIn){
            authInterceptor.setHeaders(tokenRepository.authorizationHeader)
            // Observation starts before connecting so that history loaded after onConnected
            // reaches processActivities.
            observeActivities()
            googleFITRepository.connect(this, this)
        }
        // True tells JobScheduler the work continues asynchronously. jobFinished is called later
        // from processActivities, the upload callbacks or a failed connection. Without a session
        // there is no work, and false ends the job at once.
        return tokenRepository.isLoggedIn
    }

    override fun onConnected(connectionHint: Bundle?) {
        syncGoogleFitData()
    }

    private fun processActivities(activityList: MutableList<ActivitiesModel>) {
        // An empty list only ends the job; job ids other than the two request codes only end it too.
        if (activityList.isNotEmpty()) {
            // Normalization happens before either branch, so uploads and step counts both see the
            // adjusted dates.
            val formattedActivityList = normalizeActivities(activityList)
            when (jobParameters?.jobId) {
                AlarmScheduler.activitiesRequestCode -> uploadActivities(formattedActivityList)
                AlarmScheduler.analyticsRequestCode -> {
                    trackSteps(formattedActivityList)
                    // Analytics runs end here, while the upload branch ends the job inside its
                    // callbacks instead.
                    jobFinished(jobParameters, false)
                }
                else -> jobFinished(jobParameters, false)
            }
        } else jobFinished(jobParameters, false)
    }

    // The first and last entries are kept as they are; the dates of all entries in between are normalized
    private fun normalizeActivities(activityList: MutableList<ActivitiesModel>): MutableList<ActivitiesModel> {
        // Works on the list in place, which is the copy made in observeActivities, and lists of
        // one or two entries come back unchanged. For example, for [a, b, c, d] it removes d and
        // a, passes the dates of b and c through DateUtils.toStartOfDayString, then puts a back in
        // front and d at the end.
        if (activityList.isNotEmpty()) {
            if (activityList.size < 3) {
                return activityList
            }
            val today = activityList[0]
            val yesterday = activityList[activityList.lastIndex]
            activityList.apply {
                this.removeAt(activityList.lastIndex)
                this.removeAt(0)
                this.forEach { activity: ActivitiesModel -> activity.date = DateUtils.toStartOfDayString(activity.date) }
            }
            activityList.add(0, today)
            activityList.add(activityList.size, yesterday)
        }
        return activityList
    }

    private fun syncGoogleFitData(){
        val lastSyncTimeMillis = sharedPrefsHelper.getLong("LAST_TIME_STAMP_ACTIVITIES_SYNC", 0L)
        val startTime = when {
            // With no stored sync time the window starts seven days back, cut to midnight UTC
            // because Instant is truncated in UTC.
            lastSyncTimeMillis == 0L -> Instant.now().minus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).toEpochMilli()
            else -> lastSyncTimeMillis
        }
        googleFITRepository.loadHistory(startTime, Instant.now().toEpochMilli(), onlyStepCount = false)
    }

    private fun observeActivities(){
        googleFITRepository.activitiesLiveData.observe(this, Observer {
            if (it != null) this.processActivities(it.toMutableList())
        })
    }

    private fun uploadActivities(formattedActivityList: MutableList<ActivitiesModel>){
        userActivitiesRepository.createUserActivities(UserActivitiesRequestModel(dataSourceCode = ChallengeRepository.appName, activities = formattedActivityList) , object : UserActivitiesRepository.UserActivitiesCreatedCallback {
            override fun onCreated() {
                // The stored mark is seven days before now at midnight UTC rather than the upload
                // time, so each later sync loads the past week again.
                sharedPrefsHelper.putLong("LAST_TIME_STAMP_ACTIVITIES_SYNC", Instant.now().minus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).toEpochMilli())
                // Passing false to jobFinished means the job is not rescheduled; an error ends the
                // job the same way.
                jobFinished(jobParameters, false)
                trackSyncAnalytics(true)
            }
            override fun onError(error: Throwable) {
                jobFinished(jobParameters, false)
                trackSyncAnalytics(false)
            }
        })
    }

    private fun trackSteps(formattedActivityList: MutableList<ActivitiesModel>){
        val dailySteps = stepsForDays(formattedActivityList)
        val stepsMap = HashMap<String, Any>()
        stepsMap["timestamp"] = Instant.now().toEpochMilli()
        stepsMap["yesterdaySteps"] = dailySteps.first
        stepsMap["todaySteps"] = dailySteps.second
        // A target that was never stored is sent as 0.
        stepsMap["dayTarget"] = sharedPrefsHelper.getInt("DAILY_STEPS_TARGET", 0)
        analytics.logEvent("Steps", stepsMap)
    }

    // Returns the steps of yesterday and of today, in that order
    private fun stepsForDays(formattedActivityList: MutableList<ActivitiesModel>): Pair<Int, Int> {
        // Dates are matched by prefix against the yyyy-MM-dd strings, ignoring case. If several
        // entries match a day the last one wins, and a day with no matching entry stays 0.
        val todayDate = DateUtils.formatDate(dateFormat = "yyyy-MM-dd")
        val yesterdayDate = DateUtils.formatDate(dateFormat = "yyyy-MM-dd", date = LocalDate.now().minusDays(1))
        var yesterday = 0
        var today = 0
        formattedActivityList
                .filter { it.date.startsWith(yesterdayDate, true) }
                .map { yesterday = it.steps }
        formattedActivityList
                .filter { it.date.startsWith(todayDate, true)}
                .map { today = it.steps }
        return Pair(yesterday, today)
    }

    /**
     * Returning false means a job stopped by the system is not retried.
     */
    override fun onStopJob(params: JobParameters?): Boolean = false

    private fun trackSyncAnalytics(successfulSync: Boolean){
        analytics.logEvent("Android_background_sync", "sync", null, successfulSync)
    }

    override fun onConnectionSuspended(cause: Int) {}
    /**
     * A failed connection ends the job without retry, since no history will be loaded.
     */
    override fun onConnectionFailed(result: ConnectionResult) = jobFinished(jobParameters, false)
}
