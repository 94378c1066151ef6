/*
 * Holds the state behind the B2B onboarding and challenge screens. Each load or submit method
 * passes its arguments to B2BRepository and publishes the callback outcome as a ResultHolder
 * success or failure in its own LiveData, which views read through the matching get...Result
 * method. A single loading flag is shared by every request method, so while any request is
 * pending, a call to any of them, of whatever kind, returns without doing anything. The ranking
 * request also moves a page index, and the invitation request remembers its code; both are exposed
 * through getters.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.B2BRepository
import com.lanverex.lanverex.model.error.ServerErrorParser
import com.lanverex.lanverex.model.requestModels.B2BSubGroupModel
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.model.responseModels.B2BGroupDetailModel
import com.lanverex.lanverex.model.responseModels.B2BUserLatestChallengeDetailModel

class B2BDetailViewModel(
    private val b2BApiRepository: B2BRepository,
    private val errorConverter: ServerErrorParser
) : ViewModel() {

    /**
     * Each of the five LiveData fields keeps only the latest outcome of its request, so a new
     * result replaces the old one. An observer that registers later still receives that last
     * value.
     */
    private val groupLiveData: MutableLiveData<ResultHolder<B2BGroupDetailModel>> =
        MutableLiveData()

    private val subGroupLiveData: MutableLiveData<ResultHolder<Boolean>> =
        MutableLiveData()

    private val latestChallengeLiveData: MutableLiveData<ResultHolder<B2BUserLatestChallengeDetailModel>> =
        MutableLiveData()

    private val challengeRankingLiveData: MutableLiveData<ResultHolder<B2BChallengeRankingDetailModel>> =
        MutableLiveData()

    private val companyProgramLiveData: MutableLiveData<ResultHolder<B2BCompanyProgramDetailModel>> =
        MutableLiveData()

    /**
     * Set before each request and cleared in both its success and error callbacks; while it is
     * true, every load and submit method returns immediately.
     */
    private var loading = false

    /**
     * Changes only after a successful ranking fetch, so errors leave it untouched. It has no lower
     * bound: starting from 0, pages 1, -1, -1 give -1.
     */
    private var pageIndex = 0

    /**
     * Holds the code of the most recent accepted loadGroupByInvitation call, whether that request
     * later succeeds or fails.
     */
    private var invitationCode = ""

    private fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    private fun resetPageIndex() {
        this.pageIndex = 0
    }

    private fun incrementPageIndex(): Int {
        this.pageIndex += 1
        return this.pageIndex
    }

    private fun decrementPageIndex(): Int {
        this.pageIndex -= 1
        return this.pageIndex
    }

    fun getPageIndex(): Int {
        return this.pageIndex
    }

    /**
     * Publishes true on success rather than a response body, because the join callback carries no
     * data.
     */
    fun submitSubGroup(b2BSubGroupModel: B2BSubGroupModel) {
        if (!loading) {
            setLoading(true)
            b2BApiRepository.joinSubGroup(b2BSubGroupModel, object : B2BRepository.SubGroupCallback {
                override fun onSuccess() {
                    setLoading(false)
                    subGroupLiveData.value = ResultHolder.success(true)
                }

                override fun onError(error: Throwable) {
                    setLoading(false)
                    subGroupLiveData.value = ResultHolder.failure(error)
                }
            })
        }
    }

    fun loadGroupByInvitation(invitationCode: String) {
        if (!loading) {
            // Stored before the request starts, so getInvitationCode already returns it while the
            // fetch is still pending.
            this.invitationCode = invitationCode
            setLoading(true)
            b2BApiRepository.fetchGroupByInvitation(invitationCode, object :
                B2BRepository.B2BGroupCallback {
                override fun onSuccess(b2bGroupDetailModel: B2BGroupDetailModel) {
                    setLoading(false)
                    groupLiveData.value = ResultHolder.success(b2bGroupDetailModel)
                }

                override fun onError(error: Throwable) {
                    setLoading(false)
                    groupLiveData.value = ResultHolder.failure(error)
                }

            })
        }
    }

    // page: 0 resets the page index, 1 increments it, -1 decrements it
    fun loadChallengeRanking(programCode: String, page: Int, date: String) {
        // The page argument never reaches the repository, so the same request is made for every
        // page value; page only tells the success callback how to move pageIndex, e.g. index 2
        // with page 1 becomes 3.
        if (!loading) {
            setLoading(true)
            b2BApiRepository.fetchActiveChallenge(programCode, date,
                object : B2BRepository.ActiveChallengeCallback {
                    override fun onSuccess(ranking: B2BChallengeRankingDetailModel) {
                        // Runs before the result is emitted, so an observer that reads
                        // getPageIndex sees the updated value. Any other page value leaves the
                        // index unchanged.
                        when (page) {
                            0 -> resetPageIndex()
                            1 -> incrementPageIndex()
                            -1 -> decrementPageIndex()
                        }
                        // Clearing loading before emitting lets an observer start another request
                        // directly from its callback.
                        setLoading(false)
                        challengeRankingLiveData.value = ResultHolder.success(ranking)
                    }

                    override fun onError(error: Throwable) {
                        setLoading(false)
                        challengeRankingLiveData.value = ResultHolder.failure(error)
                    }
                })
        }
    }

    fun getInvitationCode(): String {
        return invitationCode
    }

    fun loadCompanyProgram(programCode: String) {
        if (!loading) {
            setLoading(true)
            b2BApiRepository.fetchCompanyProgram(programCode, object :
                B2BRepository.CompanyProgramCallback {
                override fun onSuccess(companyProgram: B2BCompanyProgramDetailModel) {
                    setLoading(false)
                    companyProgramLiveData.value = ResultHolder.success(companyProgram)
                }

                override fun onError(error: Throwable) {
                    setLoading(false)
                    companyProgramLiveData.value = ResultHolder.failure(error)
                }
            })
        }
    }

    fun getGroupResult(): LiveData<ResultHolder<B2BGroupDetailModel>> {
        return groupLiveData
    }

    fun getSubGroupResult(): LiveData<ResultHolder<Boolean>> {
        return subGroupLiveData
    }

    fun getLatestChallengeResult(): LiveData<ResultHolder<B2BUserLatestChallengeDetailModel>> {
        return latestChallengeLiveData
    }

    fun getChallengeRankingResult(): LiveData<ResultHolder<B2BChallengeRankingDetailModel>> {
        return challengeRankingLiveData
    }

    fun getCompanyProgramResult(): LiveData<ResultHolder<B2BCompanyProgramDetailModel>> {
        return companyProgramLiveData
    }

    fun loadLatestChallenge() {
        if (!loading) {
            setLoading(true)
            b2BApiRepository.fetchLatestChallenge(object :
                B2BRepository.LatestChallengeCallback {
                override fun onSuccess(result: B2BUserLatestChallengeDetailModel) {
                    // Unlike the other callbacks, this one emits before clearing loading. LiveData
                    // notifies active observers synchronously, so an observer that reacts by
                    // calling another load method still finds loading true, and that call is
                    // ignored.
                    latestChallengeLiveData.value = ResultHolder.success(result)
                    setLoading(false)
                }

                override fun onError(error: Throwable) {
                    latestChallengeLiveData.value = ResultHolder.failure(error)
                    setLoading(false)
                }
            })
        }
    }

    fun getErrorConverter(): ServerErrorParser {
        return errorConverter
    }
}
