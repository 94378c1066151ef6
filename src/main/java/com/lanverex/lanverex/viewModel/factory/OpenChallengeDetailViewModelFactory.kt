/*
 * Lets a ViewModelProvider build OpenChallengeDetailViewModel with the ChallengeRepository given
 * to the factory; create ignores modelClass, so the unchecked cast to T only holds when that class
 * is requested.
 */
package com.lanverex.lanverex.viewModel.factory

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.viewModel.OpenChallengeDetailViewModel

class OpenChallengeDetailViewModelFactory(
        private var userChallengesApiRepository: ChallengeRepository
)  : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return OpenChallengeDetailViewModel(
                userChallengesApiRepository
        ) as T
    }
}
