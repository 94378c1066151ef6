/*
 * Runs BackgroundActivitiesService as the system does for a scheduled job, and reads back the
 * analytics events that FirebaseAnalytics recorded. runJob creates the service, hands it job
 * parameters that carry only the id, and blocks until the service reports the job finished.
 * firebaseEvents filters the recorded events by name and keeps each event's parameters.
 */
package com.lanverex.lanverex.testing

import android.app.job.JobParameters
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanverex.lanverex.backgroundactivities.BackgroundActivitiesService
import com.lanverex.lanverex.component.ApplicationComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the background sync and analytics job tests share: running the job service as JobScheduler does, logged events. */
object BackgroundSyncTesting {

    /** Starts the job service for the job id, as JobScheduler does, and waits until the job has finished. */
    fun runJob(jobId: Int): BackgroundActivitiesService {
        // create runs the service's onCreate before the job is started.
        val service = Robolectric.buildService(BackgroundActivitiesService::class.java).create().get()
        // Only the job id is given; every other field of the parameters is null, zero or false.
        service.onStartJob(JobParameters(null, null, jobId, null, null, null, 0, false, false, false, null, null, null))
        // Waits on the shadow's finished flag, so a job that never reports finishing ends in the
        // timeout.
        AppTesting.waitUntil { shadowOf(service).isJobFinished }
        return service
    }

    /** The parameters of the events of that name the Firebase stand-in got, oldest first. */
    fun firebaseEvents(name: String): List<Bundle> = FirebaseAnalytics.getInstance(ApplicationComponent.instance.getContext())
            .loggedEvents.filter { it.name == name }.map { it.params }
}
