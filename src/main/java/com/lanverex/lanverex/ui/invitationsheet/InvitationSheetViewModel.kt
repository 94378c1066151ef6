/*
 * Runs the invitation sheet's two server requests: joining a challenge by share code and loading
 * the user's challenges. Each outcome is published as a ResultHolder through read-only LiveData.
 * The public requestJoin and loadChallenges check a busy flag before starting the private request,
 * and each repository callback clears its flag before posting success or failure. getErrorMessage
 * turns a failure from either stream into text for the user.
 */
package com.lanverex.lanverex.ui.invitationsheet

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.error.ServerErrorParser
import com.lanverex.lanverex.model.responseModels.ChallengeJoinByGroupModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.viewModel.DashboardFragmentViewModel
import com.lanverex.actifymove.R

/**
 * Holds the state and actions for the invitation sheet.
 */
class InvitationSheetViewModel(
    userChallengesApiRepository: ChallengeRepository,
    errorConverter: ServerErrorParser
) : ViewModel() {

    private val repository = userChallengesApiRepository
    private val errorConverter = errorConverter

    /**
     * Backed by mutable LiveData but exposed only as LiveData by the getters, so observers cannot
     * set values.
     */
    private val joinResult = MutableLiveData<ResultHolder<ChallengeJoinByGroupModel>>()
    private val challengesResult = MutableLiveData<ResultHolder<List<UserChallengesResponseModel>>>()

    /**
     * True while a request is in flight; cleared in both the success and error callbacks so a
     * later call can start again.
     */
    private var joining = false
    private var loadingChallenges = false

    fun getJoinResult(): LiveData<ResultHolder<ChallengeJoinByGroupModel>> = joinResult
    fun getChallengesResult(): LiveData<ResultHolder<List<UserChallengesResponseModel>>> =
        challengesResult

    /**
     * Executes challenge join by share code.
     */
    private fun executeJoin(shareCode: String) {
        // Set before calling the repository so a second requestJoin that arrives before the
        // callback is ignored.
        joining = true
        repository.joinChallengeByShareCode(
            shareCode,
            object : ChallengeRepository.ChallengeJoinCallback {
                override fun onSuccess(joinByGroupModel: ChallengeJoinByGroupModel) {
                    joining = false
                    // Assigning value rather than posting it requires this callback to run on the
                    // main thread.
                    joinResult.value = ResultHolder.success(joinByGroupModel)
                }

                override fun onError(error: Throwable) {
                    joining = false
                    joinResult.value = ResultHolder.failure(error)
                }
            })
    }

    /**
     * Fetches the user's challenges.
     */
    private fun fetchUserChallenges() {
        loadingChallenges = true
        repository.getUserChallenges(
            object : ChallengeRepository.UserChallengesCallback {
                override fun onError(error: Throwable) {
                    loadingChallenges = false
                    challengesResult.value = ResultHolder.failure(error)
                }

                override fun onSuccess(userChallenges: List<UserChallengesResponseModel>) {
                    loadingChallenges = false
                    challengesResult.value = ResultHolder.success(userChallenges)
                }
            },
            DashboardFragmentViewModel.getGoalKey(),
            DashboardFragmentViewModel.getTeamKey())
    }

    /**
     * Converts backend errors to a user-facing message.
     */
    fun getErrorMessage(context: Context, error: Throwable): String {
        // Falls through in order: a known errorCode maps to a localized string, then the parsed
        // error text is used, then the first of errorMessages. If parsing gives null or all three
        // are null, the generic anonymous_error string is returned. Example: errorCode
        // max_team_members_reached gives the mission-full string even when error is also set.
        return errorConverter.parse(error)?.run {
            when (errorCode) {
                "user_not_allowed_to_join_challenge_group" ->
                    context.getString(R.string.accept_invitation_not_allowed_error)
                "max_team_members_reached" ->
                    context.getString(R.string.accept_invitation_mission_full_error)
                "user_already_in_challenge_group" ->
                    context.getString(R.string.accept_invitation_same_mission_error)
                else -> null
            } ?: this.error ?: errorMessages?.firstOrNull()
        } ?: context.getString(R.string.anonymous_error)
    }

    fun requestJoin(shareCode: String) {
        if (!joining) {
            executeJoin(shareCode)
        }
    }

    fun loadChallenges() {
        if (!loadingChallenges) {
            fetchUserChallenges()
        }
    }
}
