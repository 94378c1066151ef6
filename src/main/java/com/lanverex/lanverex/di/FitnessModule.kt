/*
 * Builds the Google Fit step manager. It hands the manager the context, the Google Fit history,
 * config and recording API entry points, and the caller's AnswersLogger.
 */
package com.lanverex.lanverex.di

import android.content.Context
import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.google.android.gms.fitness.Fitness

open class FitnessModule(private val context: Context) {

    open fun createGoogleFitManager(answersLogger: AnswersLogger): FitStepsManager {
        return FitStepsManager(context = context,
                historyApi = Fitness.HistoryApi,
                configApi = Fitness.ConfigApi,
                recordingApi = Fitness.RecordingApi,
                answersLogger = answersLogger)
    }
}
