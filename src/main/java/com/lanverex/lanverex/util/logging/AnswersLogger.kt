/*
 * Sends each message or throwable both to the device log, under the Answers tag, and to the
 * Answers instance it was given.
 */
package com.lanverex.lanverex.util.logging

import android.util.Log
import com.crashlytics.android.answers.Answers

/**
 * Reports messages and failures to Answers, and writes them to the device log too.
 */
class AnswersLogger(private val answers: Answers) {

    fun log(message: String) {
        Log.d(TAG, message)
        answers.log(message)
    }

    /**
     * Does the same as logException: both names lead to one path.
     */
    fun logError(error: Throwable) {
        logException(error)
    }

    fun logException(error: Throwable) {
        Log.e(TAG, error.toString())
        answers.logException(error)
    }

    private companion object {
        const val TAG = "Answers"
    }
}
