/*
 * Serves as the base for fragments that show one challenge. onViewCreated reads the challenge from
 * the arguments and obtains an ActiveChallengeDetailViewModel, and each observe method routes its
 * LiveData result either to an abstract success callback or to onError. updateChallengeStatus
 * starts either a progress calculation or a detail reload; a successful progress result then
 * reloads the detail, which reaches onDetailLoaded. createStatusFragment chooses the detail
 * fragment from the challenge status and stores the challenge under the same argument key that
 * onViewCreated reads back. Subclasses must call the observe methods after onViewCreated, because
 * viewModel is null before then and the calls silently do nothing.
 */
package com.lanverex.lanverex.ui.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.ui.challengedetail.ActiveChallengeDetailFragment
import com.lanverex.lanverex.ui.challengedetail.ActiveChallengeDetailViewModel
import com.lanverex.lanverex.ui.teaminvitationdetail.TeamChallengeStatusFragment

abstract class ChallengeDetailBaseFragment : BaseFragment() {

    /**
     * Null until onViewCreated; every method below skips its work through safe calls while it is
     * null.
     */
    var viewModel: ActiveChallengeDetailViewModel? = null
        private set

    /**
     * Taken from the activeChallengeDetail argument; if that argument is absent it stays null, and
     * the update and join methods do nothing.
     */
    var challenge: UserChallengesResponseModel? = null
        private set

    var teamCode: String = ""

    companion object {

        /**
         * Example: a status of RUNNING or ENDED yields ActiveChallengeDetailFragment, and any
         * other status yields TeamChallengeStatusFragment. The returned tag is always the simple
         * name of the chosen class.
         */
        fun createStatusFragment(
            challenge: UserChallengesResponseModel?,
            challengeRecentlyJoined: Boolean = false
        ): Pair<Fragment, String> {
            val status = ChallengeStatus.fromString(challenge?.status)
            val isLive = status == ChallengeStatus.ENDED || status == ChallengeStatus.RUNNING
            val fragment = if (isLive)
                ActiveChallengeDetailFragment()
            else
                TeamChallengeStatusFragment()

            val tag = if (isLive)
                ActiveChallengeDetailFragment::class.java.simpleName
            else
                TeamChallengeStatusFragment::class.java.simpleName

            val bundle = Bundle()
            // This key must match the one onViewCreated reads, or the created fragment gets a null
            // challenge.
            bundle.putParcelable("activeChallengeDetail", challenge)
            // Stored for the created fragment to read; this class itself never reads it.
            bundle.putBoolean("challenge_recently_started", challengeRecentlyJoined)
            fragment.arguments = bundle
            return Pair(fragment, tag)
        }
    }

    abstract fun onIdLoaded(id: Int?)
    abstract fun onDetailLoaded(detail: ActiveChallengeDetailModel?)
    abstract fun onError(error: Throwable?)
    abstract fun onLeftChallenge()
    abstract fun onMarkedComplete()

    /**
     * Does nothing when the challenge or its id is null.
     */
    fun updateChallengeStatus() {
        challenge?.id?.let { challengeId ->
            val status = ChallengeStatus.fromString(challenge?.status)
            // Live challenges have their progress calculated; others just reload the detail.
            if (status == ChallengeStatus.RUNNING || status == ChallengeStatus.ENDED) {
                viewModel?.calculateProgress(challengeId)
            } else {
                viewModel?.loadChallengeDetail(challengeId)
            }
        }
    }

    /**
     * Requests a detail reload for the current challenge id, whose result arrives through
     * observeDetail; without an id nothing happens.
     */
    fun joinChallenge() {
        challenge?.id?.let { challengeId ->
            viewModel?.loadChallengeDetail(challengeId)
        }
    }

    fun observeJoinResult() {
        // A successful progress calculation triggers a detail reload, whose result arrives through
        // observeDetail.
        viewModel?.getProgressLiveData()?.observe(viewLifecycleOwner, Observer { res ->
            if (res?.isSuccess() == true) {
                joinChallenge()
            } else {
                // A null result also ends up here, with a null error.
                onError(res?.error)
            }
        })
    }

    fun observeDetail() {
        viewModel?.getChallengeDetailLiveData()?.observe(viewLifecycleOwner, Observer { res ->
            if (res?.isSuccess() == true) {
                // res.value is passed on unchanged and may be null.
                onDetailLoaded(res.value)
            } else {
                onError(res?.error)
            }
        })
    }

    fun observeStatusId() {
        // The loading dialog is hidden for both success and failure before the result is
        // dispatched.
        viewModel?.getJoinLiveData()?.observe(viewLifecycleOwner, Observer { res ->
            hideLoading()
            if (res?.isSuccess() == true) {
                onIdLoaded(res.value)
            } else {
                onError(res?.error)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read again on every view creation, so a recreated view picks the challenge up anew.
        challenge = arguments?.getParcelable("activeChallengeDetail")
        // Scoped to this fragment, so the same view model instance is returned across view
        // recreation while the fragment lives.
        viewModel = ViewModelProviders.of(
            this,
            MainComponent.instance.challengeDetailComponent
        ).get(ActiveChallengeDetailViewModel::class.java)
    }

    fun observeLeave() {
        // Follows the same pattern as observeStatusId: hide the loading dialog, then call
        // onLeftChallenge on success or onError otherwise.
        viewModel?.getAbortLiveData()?.observe(viewLifecycleOwner, Observer { res ->
            hideLoading()
            if (res?.isSuccess() == true) {
                onLeftChallenge()
            } else {
                onError(res?.error)
            }
        })
    }

    fun observeComplete() {
        // Handles the member-update result: hides the loading dialog, then calls onMarkedComplete
        // on success or onError otherwise.
        viewModel?.getMemberUpdateLiveData()?.observe(viewLifecycleOwner, Observer { res ->
            hideLoading()
            if (res?.isSuccess() == true) {
                onMarkedComplete()
            } else {
                onError(res?.error)
            }
        })
    }
}
