/*
 * Loads a challenge's details, activates a challenge and starts one through ChallengeRepository,
 * publishing each outcome as a ResultHolder on its own LiveData. Each public action checks its own
 * loading flag, so while a request of that kind is outstanding, further calls are ignored rather
 * than queued. Each flag is cleared in both the success and the error callback, before the value
 * is posted. Observers read the three streams through getters that expose them as LiveData.
 */
package com.lanverex.lanverex.viewModel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.requestModels.ChallengeActivateRequestModel
import com.lanverex.lanverex.model.responseModels.OpenChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.UserCreateChallengeResponseModel

/**
 * Get challenge detail info from api
 *
 */
open class OpenChallengeDetailViewModel(private val userChallengesApiRepository: ChallengeRepository) : ViewModel() {
    //region Properties
    private val detailLiveData =
        MutableLiveData<ResultHolder<OpenChallengeDetailModel>>()
    private val activateLiveData =
        MutableLiveData<ResultHolder<UserCreateChallengeResponseModel>>()
    /**
     * On success this carries the challenge id that was passed in, because the start call itself
     * returns no data.
     */
    private val joinLiveData =
        MutableLiveData<ResultHolder<Int>>()
    /**
     * Each flag is true from the moment its request is sent until one of its callbacks runs.
     */
    private var detailLoading = false
    private var activateLoading = false
    private var joinLoading = false
    //endregion

    companion object {
        var lastRewardProductCode = ""
    }


    //region Functions
    fun fetchDetail(challengeCode: String) {
        // A second fetch made while one is pending is dropped, even for a different challengeCode,
        // so observers only see the result for the first code.
        if (!detailLoading) {
            requestDetail(challengeCode)
        }

    }

    /**
     * Each getter casts up to LiveData, so callers see only the read-only type.
     */
    fun getDetailLiveData() =
        detailLiveData as LiveData<ResultHolder<OpenChallengeDetailModel>>

    fun getActivateLiveData() =
        activateLiveData as LiveData<ResultHolder<UserCreateChallengeResponseModel>>

    fun getJoinLiveData() =
        joinLiveData as LiveData<ResultHolder<Int>>

    private fun requestDetail(challengeCode: String) {
        // The flag is set before the call, so a repository that answers synchronously still finds
        // it set and clears it in the callback.
        detailLoading = true
        userChallengesApiRepository.getChallengeDetail(challengeCode,
            object : ChallengeRepository.ChallengeDetailCallback {
                override fun onSuccess(userChallenges: OpenChallengeDetailModel) {
                    detailLoading = false
                    // Assigning value delivers to observers immediately and must happen on the
                    // main thread, so the repository callbacks are expected to run there.
                    detailLiveData.value = ResultHolder.success(userChallenges)
                }

                override fun onError(error: Throwable) {
                    detailLoading = false
                    detailLiveData.value = ResultHolder.failure(error)
                }
            })
    }

    fun activate(challengeActivateRequestModel: ChallengeActivateRequestModel) {
        // This uses the same guard as fetchDetail, so a repeated activate while one is in flight
        // is ignored.
        if (!activateLoading) {
            requestActivate(challengeActivateRequestModel)
        }
    }

    private fun requestActivate(model: ChallengeActivateRequestModel) {
        activateLoading = true
        userChallengesApiRepository.activateChallenge(model,
            object : ChallengeRepository.ChallengeCreatedCallback {
                override fun onSuccess(userCreateChallengeResponseModel: UserCreateChallengeResponseModel) {
                    activateLoading = false
                    activateLiveData.value = ResultHolder.success(userCreateChallengeResponseModel)
                }

                override fun onError(error: Throwable) {
                    activateLoading = false
                    activateLiveData.value = ResultHolder.failure(error)
                }
            })
    }

    fun join(challengeId: Int) {
        if (!joinLoading) {
            requestJoin(challengeId)
        }
    }

    private fun requestJoin(challengeId: Int) {
        joinLoading = true
        userChallengesApiRepository.startChallenge(challengeId, object : ChallengeRepository.ChallengeStartCallback {
            override fun onSuccess() {
                joinLoading = false
                // Echoing the id lets observers tell which challenge was joined.
                joinLiveData.value = ResultHolder.success(challengeId)
            }

            override fun onError(error: Throwable) {
                joinLoading = false
                joinLiveData.value = ResultHolder.failure(error)

            }
        })
    }
    //endregion
}
