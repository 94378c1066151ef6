/*
 * Holds the challenge list as LiveData of a ResultHolder and fetches it through
 * ChallengeRepository. loadIfNeeded starts a fetch unless one is pending. Both callbacks clear the
 * loading flag and publish a success or a failure. findFirstChallengeWithCode and filterChallenges
 * only read their arguments; the fragment uses them to pick the challenges it shows.
 */
package com.lanverex.lanverex.discover

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.viewModel.DashboardFragmentViewModel

class DiscoverFragmentViewModel(private val userChallengesApiRepository: ChallengeRepository) : ViewModel() {

    /**
     * Keeps the latest result, so new observers receive it straight away.
     */
    private val challengesLiveData: MutableLiveData<ResultHolder<List<UserChallengesResponseModel>>> = MutableLiveData()
    /**
     * Set before the request and cleared in both callbacks; while it is true, loadIfNeeded starts
     * nothing.
     */
    private var loading: Boolean = false

    /**
     * The return type is read-only, so only this class can publish results.
     */
    fun getChallenges(): LiveData<ResultHolder<List<UserChallengesResponseModel>>> {
        return challengesLiveData
    }

    companion object

    private fun fetchChallenges() {
        loading = true
        userChallengesApiRepository.getUserChallenges(object : ChallengeRepository.UserChallengesCallback {
            override fun onSuccess(userChallenges: List<UserChallengesResponseModel>) {
                loading = false
                // setValue must run on the main thread, so both callbacks rely on the repository
                // calling back there.
                challengesLiveData.setValue(ResultHolder.success(userChallenges))
            }

            override fun onError(error: Throwable) {
                loading = false
                challengesLiveData.setValue(ResultHolder.failure(error))
            }
        }, DashboardFragmentViewModel.getGoalKey(), DashboardFragmentViewModel.getTeamKey())
    }

    /**
     * Returns the first challenge whose challengeCode equals
     * ChallengeRepository.goalStepsMainTag. Returns null for a null list or when nothing
     * matches.
     */
    fun findFirstChallengeWithCode(availableChallenges: List<UserChallengesResponseModel>?): UserChallengesResponseModel? {
        var challengeWithCode: UserChallengesResponseModel? = null
        if (availableChallenges != null) {
            for (challenge in availableChallenges) {
                if (challenge.challengeCode == ChallengeRepository.goalStepsMainTag) {
                    challengeWithCode = challenge
                    break
                }
            }
        }
        return challengeWithCode
    }

    // Keeps the active challenges without the given one, limited to locked, open or ended ones
    fun filterChallenges(availableChallenges: List<UserChallengesResponseModel>?,
                         challengeToRemove: UserChallengesResponseModel?): List<UserChallengesResponseModel>? {
        // Kotlin's filter returns an ArrayList, so this cast succeeds and remove can be used
        // below. A null isChallengeActive counts as inactive.
        val filterableChallenges = availableChallenges?.filter { challenge -> (challenge.isChallengeActive == true) } as MutableList<UserChallengesResponseModel>?

        if (filterableChallenges != null && filterableChallenges.isNotEmpty()) {
            if (challengeToRemove != null) {
                // remove uses equals and drops only the first equal element; if there is no match,
                // the list is unchanged.
                filterableChallenges.remove(challengeToRemove)
            }

            // The status field is compared against these API strings, not against the enum values.
            val lockedStatus = ChallengeStatus.toApiString(ChallengeStatus.LOCKED)
            val openStatus = ChallengeStatus.toApiString(ChallengeStatus.OPEN)
            val endedStatus = ChallengeStatus.toApiString(ChallengeStatus.ENDED)

            // For example, active [A locked, B open (the one passed to remove), C with any other
            // status] gives [A].
            return filterableChallenges.filter { challenge ->
                (challenge.status == lockedStatus ||
                        challenge.status == openStatus ||
                        challenge.status == endedStatus)
            }
        }

        // If no active challenges remain, the empty list is returned unchanged; a null list gives null.
        return filterableChallenges
    }

    /**
     * Refresh requests made while a fetch is running are dropped, but observers still get that
     * fetch's result.
     */
    fun loadIfNeeded() {
        if (!loading) {
            fetchChallenges()
        }
    }
}
