package com.lanverex.lanverex.dashboard

import android.arch.lifecycle.Observer
import android.view.View
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import kotlinx.android.synthetic.main.fragment_dashboard.*

internal class ActiveChallengesObserver(val fragment: DashboardFragment) : Observer<ResultHolder<List<UserChallengesResponseModel>>> {

    override fun onChanged(challenges: ResultHolder<List<UserChallengesResponseModel>>?) {
        if (challenges != null && challenges.isSuccess()) {
            val list = challenges.value
            if (!list.isNullOrEmpty()) {
                // A non-empty list shows the pager. The adapter is attached on the next layout with
                // a non-zero size.
                fragment.dashboardActiveMissionEmptyView.visibility = View.GONE
                fragment.dashboardActiveMissionRecyclerView.visibility = View.VISIBLE

                val recyclerReadyView: View = fragment.dashboardActiveMissionRecyclerView

                recyclerReadyView.viewTreeObserver.addOnGlobalLayoutListener(
                        ActiveChallengesLayoutListener(recyclerReadyView, list, this))
            } else {
                // A successful result with no or an empty list shows the empty view.
                fragment.showEmptyActiveMissionView()
            }
        } else {
            fragment.handleError(challenges?.error)
        }
    }
}
