/*
 * Builds HomeActivityViewModel with the given repository for a ViewModelProvider.
 */
package com.lanverex.lanverex.dashboard

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.ChallengeRepository

class HomeActivityViewModelFactory(
        private val userChallengesApiRepository: ChallengeRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return with(modelClass) {
            // modelClass is ignored; the unchecked cast returns a HomeActivityViewModel for
            // whatever class was requested.
            HomeActivityViewModel(userChallengesApiRepository = userChallengesApiRepository) as T
        }
    }
}
