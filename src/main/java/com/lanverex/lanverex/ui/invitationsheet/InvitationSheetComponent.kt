/*
 * Factory that builds the invitation sheet view model from the challenge repository and server
 * error parser it holds.
 */
package com.lanverex.lanverex.ui.invitationsheet

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.error.ServerErrorParser

/**
 * Creates [InvitationSheetViewModel] instances with injected dependencies.
 */
class InvitationSheetComponent(
    userChallengesApiRepository: ChallengeRepository,
    errorConverter: ServerErrorParser
) : ViewModelProvider.Factory {
    private val repository = userChallengesApiRepository
    private val errorConverter = errorConverter

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not checked: the result is always an InvitationSheetViewModel, cast
        // unchecked to T.
        return InvitationSheetViewModel(repository, errorConverter) as T
    }
}
