/*
 * View model for the invite screen. It passes the repository to OpenChallengeDetailViewModel and
 * also keeps its own reference, a member-count LiveData and a validation state that starts at
 * ALL_GOOD.
 */
package com.lanverex.lanverex.ui.inviteteammember

import android.arch.lifecycle.MutableLiveData
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.viewModel.OpenChallengeDetailViewModel

/**
 * View model for sharing challenge invitations.
 */
class InviteTeamMemberViewModel(userChallengesApiRepository: ChallengeRepository) :
    OpenChallengeDetailViewModel(userChallengesApiRepository) {

    private val repository = userChallengesApiRepository
    private val memberCount = MutableLiveData<ResultHolder<Int>>()
    private var state = ValidationError.ALL_GOOD

}
