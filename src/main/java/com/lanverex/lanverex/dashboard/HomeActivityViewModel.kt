/*
 * Toolbar and title changes are posted straight to LiveData, while share info for a challenge code
 * is fetched through the repository and published as a success or failure ResultHolder.
 */
package com.lanverex.lanverex.dashboard

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.view.View
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.responseModels.ChallengeShareInfoModel

/**
 * Holds the home screen's toolbar visibility, title and challenge share info, each exposed
 * read-only as LiveData.
 */
class HomeActivityViewModel(
        private val userChallengesApiRepository: ChallengeRepository
) : ViewModel() {

    /**
     * Backed by the private mutable fields below, so observers can read the value but not set it.
     */
    val toolbarVisibility: LiveData<Int>
        get() = toolbarVisibilityData

    val title: LiveData<String>
        get() = titleData


    private val toolbarVisibilityData = MutableLiveData<Int>()

    private val titleData = MutableLiveData<String>()

    private val shareInfoData = MutableLiveData<ResultHolder<ChallengeShareInfoModel>>()

    // set while a share info request is running, so no second one is started
    private var loading = false

    fun setTitle(title: String) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and only the latest of several quick posts arrives.
        titleData.postValue(title)
    }

    fun requestChallengeShareInfo(challengeCode: String) {
        // Calls made while a fetch is pending are dropped, not queued: requesting codes A then B
        // before A answers fetches only A.
        if (!loading) {
            fetchChallengeShareInfo(challengeCode)
        }
    }

    fun showToolbar() {
        toolbarVisibilityData.postValue(View.VISIBLE)
    }

    fun hideToolbar() {
        toolbarVisibilityData.postValue(View.GONE)
    }

    fun observeShareInfo(): LiveData<ResultHolder<ChallengeShareInfoModel>> {
        return shareInfoData
    }

    private fun fetchChallengeShareInfo(challengeCode: String) {
        loading = true
        userChallengesApiRepository
                .getChallengeShareInfo(challengeCode, object : ChallengeRepository.ChallengeShareInfoCallback {
                    override fun onSuccess(challengeShareInfoModel: ChallengeShareInfoModel) {
                        loading = false
                        // Clearing loading before publishing lets an observer start a new request
                        // from its callback; value is set directly, which LiveData allows only on
                        // the main thread.
                        shareInfoData.value = ResultHolder.success(challengeShareInfoModel)
                    }

                    override fun onError(error: Throwable) {
                        loading = false
                        shareInfoData.value = ResultHolder.failure(error)
                    }
                })
    }
}
