/*
 * Waits for the active-missions recycler view's first layout with a non-zero size, then removes
 * itself and attaches the pager adapter with that measured width so the pages can be sized to it.
 */
package com.lanverex.lanverex.dashboard

import android.view.View
import android.view.ViewTreeObserver
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import kotlinx.android.synthetic.main.fragment_dashboard.*

internal class ActiveChallengesLayoutListener(private val recyclerReadyView: View,
                                              private val challenges: List<UserChallengesResponseModel>,
                                              private val observer: ActiveChallengesObserver)
    : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Zero-size layout passes are skipped, and the listener stays registered for the next
        // pass.
        if (recyclerReadyView.measuredWidth > 0 && recyclerReadyView.measuredHeight > 0) {

            // It is removed before the adapter is built, so later layouts do not replace the
            // adapter.
            recyclerReadyView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val realItemWidth = recyclerReadyView.width

            observer.fragment.dashboardActiveMissionRecyclerView?.adapter = ActiveMissionsPagerAdapter(observer.fragment.requireContext(), challenges, realItemWidth,
                    observer.fragment, observer.fragment)
        }
    }
}
