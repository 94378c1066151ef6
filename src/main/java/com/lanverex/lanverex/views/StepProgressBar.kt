/*
 * A ProgressBar fixed to a range of 0 to 100, set either at once or with a short animation from
 * its current value.
 */
package com.lanverex.lanverex.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A horizontal bar showing a step percentage from 0 to 100.
 */
class StepProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    /**
     * With max at 100, the progress value equals the percentage shown.
     */
    init {
        max = 100
    }

    fun setProgress(percentage: Float) {
        // The value is truncated, so 42.9 shows as 42; ProgressBar clamps values outside 0 to max.
        progress = percentage.toInt()
    }

    fun setProgressValue(percentage: Float) = setProgress(percentage)

    fun setProgressWithAnimation(percentage: Float) {
        ObjectAnimator.ofInt(this, "progress", progress, percentage.toInt()).setDuration(ANIMATION_MILLIS).start()
    }

    private companion object {
        const val ANIMATION_MILLIS = 600L
    }
}
