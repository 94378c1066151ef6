/*
 * Supplies view models for the challenge detail screen. Whatever class is requested, create
 * returns an ActiveChallengeDetailViewModel built on the given repository, using an unchecked
 * cast.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.ChallengeRepository

class ChallengeDetailViewModelFactory(private val userChallengesApiRepository: ChallengeRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ActiveChallengeDetailViewModel(userChallengesApiRepository) as T
    }
}
