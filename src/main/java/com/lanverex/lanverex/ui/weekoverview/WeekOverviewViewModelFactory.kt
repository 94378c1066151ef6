/*
 * Supplies ViewModelProvider with a WeekOverviewViewModel built on the given repository, whatever
 * modelClass asks for, through an unchecked cast to T.
 */
package com.lanverex.lanverex.ui.weekoverview

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.lanverex.lanverex.model.b2b.ChallengeRepository

class WeekOverviewViewModelFactory(private val userChallengesApiRepository: ChallengeRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return WeekOverviewViewModel(userChallengesApiRepository) as T
    }
}
