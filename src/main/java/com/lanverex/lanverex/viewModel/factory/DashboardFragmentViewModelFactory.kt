/*
 * Builds the dashboard view model from the step manager and the three repositories given to the
 * factory, so a ViewModelProvider can create it with those dependencies.
 */
package com.lanverex.lanverex.viewModel.factory

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository
import com.lanverex.lanverex.model.b2b.UserDataSourceRepository
import com.lanverex.lanverex.viewModel.DashboardFragmentViewModel

class DashboardFragmentViewModelFactory(
        private val googleFITRepository: FitStepsManager,
        private val userChallengesApiRepository: ChallengeRepository,
        private val userActivitiesRepository: UserActivitiesRepository,
        private val userDataSourceCreateRepository: UserDataSourceRepository
) : ViewModelProvider.Factory {

    /**
     * modelClass is never read, so each call returns a new DashboardFragmentViewModel; the cast to
     * T is unchecked under erasure, so the factory only fits requests for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DashboardFragmentViewModel(googleFITRepository,
                userChallengesApiRepository,
                userActivitiesRepository,
                userDataSourceCreateRepository
        ) as T
    }
}
