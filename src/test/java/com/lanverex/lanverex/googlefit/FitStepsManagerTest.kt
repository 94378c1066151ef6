/*
 * Checks the daily step goal that FitStepsManager derives from Fit history. connectedManager
 * builds a manager over the Fit history, config and recording APIs and connects it with callbacks
 * that do nothing. loadStepsForDays then posts the goal to the stepGoal LiveData, which stepGoal
 * waits for and reads. The Fit store is static, so it is cleared after each read and after each
 * test.
 */
package com.lanverex.lanverex.googlefit

import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessStore
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.HomeTesting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class FitStepsManagerTest {

    @After
    fun clearFit() = FitnessStore.clear()

    private fun connectedManager(): FitStepsManager {
        val manager = FitStepsManager(ApplicationComponent.instance.getContext(), Fitness.HistoryApi, Fitness.ConfigApi,
                Fitness.RecordingApi, ApplicationComponent.instance.getAnswersLogger())
        manager.connect(object : GoogleApiClient.ConnectionCallbacks {
            override fun onConnected(connectionHint: Bundle?) {}
            override fun onConnectionSuspended(cause: Int) {}
        }, GoogleApiClient.OnConnectionFailedListener { _: ConnectionResult -> })
        return manager
    }

    /** The step goal a goal challenge starts with, from the last 28 days of Fit history. */
    private fun stepGoal(): Int {
        val manager = connectedManager()
        manager.loadStepsForDays()
        AppTesting.waitUntil { manager.stepGoal.value != null }
        // Clearing here means the next stepGoal call in the same test sees only the steps added
        // after this one.
        FitnessStore.clear()
        return manager.stepGoal.value!!
    }

    @Test
    fun stepGoalIsTheDailyAverageInThousandsAtLeast4000WithoutTypedInSteps() {
        (1L..5L).forEach { HomeTesting.addSteps(it, 9999) }
        val typedIn = LocalDate.now().minusDays(2).atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        FitnessStore.addSteps(FitnessStore.USER_INPUT, typedIn, 40000)
        // Five days of 9999 give 9000. The total is divided over the five days with steps rather
        // than over 28, and the result is cut down to whole thousands. The 40000 steps typed in by
        // hand would raise it if they counted.
        assertEquals(9000, stepGoal())

        (1L..4L).forEach { HomeTesting.addSteps(it, 2500) }
        // Four days of 2500 average 2500, which is cut to 2000 and then raised to the floor of
        // 4000.
        assertEquals(4000, stepGoal())

        // With the store emptied there is no history, and the goal is still 4000.
        assertEquals(4000, stepGoal())
    }

    @Test
    fun theSameManagerGivesTheSameStepGoalOnEveryLoadAlsoAfterTheActivityList() {
        (1L..5L).forEach { HomeTesting.addSteps(it, 9999) }
        val manager = connectedManager()
        val goals = mutableListOf<Int>()
        // observeForever records every posted goal, so a repeated or missing load shows in the
        // list.
        manager.stepGoal.observeForever { goals.add(it!!) }

        // A dashboard refresh loads the goal again; the list of the last week's activities comes between.
        manager.loadStepsForDays()
        manager.loadStepsForDays()
        manager.loadHistory(Instant.now().minus(7, ChronoUnit.DAYS).toEpochMilli(), Instant.now().toEpochMilli(), false)
        manager.loadStepsForDays()
        AppTesting.waitUntil { goals.size == 3 }
        // The activity list holds one entry for each of the five days with steps.
        assertEquals(5, manager.activitiesLiveData.value!!.size)
        // Three loads give three equal goals; the history load between them does not change the
        // result.
        assertEquals(listOf(9000, 9000, 9000), goals)
    }
}
