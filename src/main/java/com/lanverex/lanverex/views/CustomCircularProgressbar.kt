/*
 * A circular progress bar with a tick image stacked above it, both inflated into this FrameLayout.
 * Each progress call hides the tick and fills the bar from zero to the target. When the target is
 * 100, the tick shows again once the fill ends, and its drawable animation plays only when
 * animation was asked for.
 */
package com.lanverex.lanverex.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.lanverex.actifymove.R

class CustomCircularProgressbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {


    private var progressBar: ProgressBar? = null
    private var tickMarkImage: ImageView? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater: LayoutInflater = LayoutInflater.from(context)

        // Inflated with attachToRoot false so the returned view is the ProgressBar itself and can
        // be cast; it is added first, so the tick image added after it draws on top.
        progressBar = inflater.inflate(R.layout.circular_progressbar_tick_mark_progress, this, false)
            as ProgressBar
        addView(progressBar)

        tickMarkImage = LayoutInflater.from(context).inflate(R.layout.circular_progressbar_tick_mark_image, this, false)
            as ImageView
        addView(tickMarkImage)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateProgress(progress: Int, animateView: Boolean) {
        tickMarkImage?.visibility = View.GONE

        // Always starts from 0, not from the value on screen, so every call replays the whole
        // fill.
        val animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress)
        // The duration is 10 ms per unit of progress, so 75 takes 750 ms and 100 takes 1000 ms;
        // with animateView false it is 0 and the bar jumps straight to the value.
        animation.duration = (if (animateView) progress * 10 else 0).toLong()
        animation.interpolator = DecelerateInterpolator()
        animation.start()

        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (progress == 100) {
                    tickMarkImage?.visibility = View.VISIBLE
                    // The tick drawable must be Animatable, or this cast throws.
                    if (animateView)
                        (tickMarkImage?.drawable as Animatable).start()
                }
                super.onAnimationEnd(animation)
            }
        })
    }

    fun setProgress(progress: Int, animateView: Boolean) {
        animateProgress(progress, animateView)
    }

    fun setFullProgress(animateView: Boolean) {
        animateProgress(100, animateView)
    }
}
