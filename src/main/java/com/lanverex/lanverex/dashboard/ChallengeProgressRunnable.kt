package com.lanverex.lanverex.dashboard

import android.support.v7.widget.AppCompatImageView
import android.view.View
import kotlinx.android.synthetic.main.fragment_dashboard.*

internal class ChallengeProgressRunnable(private val steps: Int,
                                         private val observer: ChallengeStatusObserver,
                                         private val target: Int) : Runnable {
    // Runs 1500 ms after the progress animation starts. It shows the info icon that
    // ChallengeStatusObserver hid.
    override fun run() {

        val imgInfo: AppCompatImageView? = observer.fragment.imgInfo
        imgInfo?.visibility = View.VISIBLE

        // steps holds the progress percentage, so 100 or more means today's target is met.
        if (steps >= 100) {
            observer.fragment.activity?.let {
                (it as HomeActivity).showConfettiAnimation()
            }
        }
    }
}
