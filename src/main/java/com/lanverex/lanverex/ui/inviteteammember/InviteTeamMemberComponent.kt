/*
 * Factory that builds the invite-team-member view model with the challenge repository it was
 * given; create ignores modelClass and casts the result to T unchecked.
 */
package com.lanverex.lanverex.ui.inviteteammember

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.ChallengeRepository

/**
 * Creates [InviteTeamMemberViewModel] instances with injected dependencies.
 */
class InviteTeamMemberComponent(userChallengesApiRepository: ChallengeRepository) :
    ViewModelProvider.Factory {
    private val repository = userChallengesApiRepository

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return InviteTeamMemberViewModel(repository) as T
    }
}
