package com.lanverex.lanverex.views

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.lanverex.lanverex.utils.formatIntegerString

class CustomProgressTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var currentValue = 0

    private var runningAnimator: ValueAnimator? = null

    private val animationDuration = 1500L

    /**
     * A null value starts no animation and leaves the text as it is. A new value stops the running
     * count and goes on from the value last shown.
     */
    fun setProgressText(finalValue:Int?) {
        val animator = finalValue?.let { ValueAnimator.ofInt(currentValue, it) }
        animator?.duration = animationDuration
        // Each frame formats the intermediate integer, so the count runs up over 1.5 s.
        animator?.addUpdateListener {
            currentValue = it.animatedValue as Int
            text = it.animatedValue.toString().formatIntegerString()
        }
        animator?.let { runningAnimator?.cancel(); runningAnimator = it }
        animator?.start()
    }
}
