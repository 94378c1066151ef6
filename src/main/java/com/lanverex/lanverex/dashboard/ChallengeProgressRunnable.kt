/*
 * Runs after the progress ring animation delay. It shows the info icon again and, when today's
 * progress is at least 100 percent, asks the host HomeActivity to play its confetti animation.
 */
package com.lanverex.lanverex.dashboard

import android.view.View
import kotlinx.android.synthetic.main.fragment_dashboard.*

internal class ChallengeProgressRunnable(private val progressPercent: Int,
                                         private val observer: ChallengeStatusObserver,
                                         private val target: Int) : Runnable {
    override fun run() {

        observer.fragment.imgInfo?.visibility = View.VISIBLE

        // 100 or more means today's target is met.
        if (progressPercent >= 100) {
            observer.fragment.activity?.let {
                (it as HomeActivity).showConfettiAnimation()
            }
        }
    }
}
