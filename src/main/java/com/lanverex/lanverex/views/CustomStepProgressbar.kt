/*
 * A step progress bar that picks its tint from the progress value before setting it. Progress 0
 * and 100 get fixed colors, and values in between get the primary or the success color.
 */
package com.lanverex.lanverex.views

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ProgressBar
import com.lanverex.actifymove.R

class CustomStepProgressbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : ProgressBar(context, attrs, defStyleAttr) {
    /**
     * Never assigned, so it stays 0, which as an ARGB color int is fully transparent.
     */
    private var defaultColor = 0
    private val successColor = ContextCompat.getColor(context, R.color.colorSuccess)
    private val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)

    companion object {
        const val SUCCESS_PROGRESS = 100
        const val DEFAULT_PROGRESS = 0
    }

    /**
     * Unlike setStepsProgress, a value in between takes the success color when animateView is
     * true: 40 with true gives successColor, and 40 with false gives primaryColor. Nothing is
     * animated here.
     */
    fun setStepProgress(progress: Int, animateView: Boolean) {
        val barColor = when (progress) {
            DEFAULT_PROGRESS -> defaultColor
            SUCCESS_PROGRESS ->  successColor
            else -> if (animateView) successColor else primaryColor
        }
        progressTintList = ColorStateList.valueOf(barColor)
        setProgress(progress)
    }

    fun setStepsProgress(stepsProgress: Int) {
        val barColor = when (stepsProgress) {
            DEFAULT_PROGRESS -> defaultColor
            SUCCESS_PROGRESS ->  successColor
            else ->  primaryColor
        }
        progressTintList = ColorStateList.valueOf(barColor)
        setProgress(stepsProgress)
    }
}
