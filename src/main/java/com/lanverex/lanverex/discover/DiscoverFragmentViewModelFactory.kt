/*
 * Builds DiscoverFragmentViewModel for ViewModelProvider, handing it the repository passed in.
 */
package com.lanverex.lanverex.discover

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.ChallengeRepository

class DiscoverFragmentViewModelFactory(
    private val userChallengesApiRepository: ChallengeRepository
) : ViewModelProvider.Factory {

    /**
     * Every call, whatever modelClass is, returns a new DiscoverFragmentViewModel cast unchecked
     * to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DiscoverFragmentViewModel(userChallengesApiRepository) as T
    }
}
