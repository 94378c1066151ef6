/*
 * Base fragment for the B2B join screens. It watches an activity-scoped view model for two
 * results, a group lookup by invitation code and a subgroup join, hides the loading indicator when
 * either arrives, and passes success to the subclass hooks or shows a snackbar with a mapped
 * error. The view model is fetched in onViewCreated, so observeGroupDetail and observeJoinResult
 * must run after super.onViewCreated. Otherwise the null-checked calls skip registering the
 * observer without any error.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.model.b2b.B2BRepository
import com.lanverex.lanverex.model.responseModels.B2BGroupDetailModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.actifymove.R
import retrofit2.HttpException
import java.net.HttpURLConnection

abstract class B2BJoinChallengeBaseFragment : BaseFragment() {
    /**
     * Shared through the hosting activity, so every fragment of that activity sees the same
     * results.
     */
    var viewModel: B2BDetailViewModel? = null


    /**
     * Runs only after a successful lookup; the loaded value itself may still be null.
     */
    abstract fun onGroupLoaded(result: B2BGroupDetailModel?)
    fun showError(error: Throwable?) {
        // Fragments that are not currently visible stay silent.
        if (userVisibleHint) {
            val errorMsg: String?
            // Invitation problems come back as HTTP 400 with a server error code
            if (error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                // A null view model, converter or code matches no branch and falls to the
                // exception message. For example, a 400 whose code equals
                // invitationAlreadyUsedError() shows the already-used text.
                when (viewModel?.getErrorConverter()?.parse(error)?.errorCode) {
                    B2BRepository.invitationAlreadyUsedError() -> {
                        errorMsg = getString(R.string.b2b_error_invitation_already_used)
                    }
                    B2BRepository.invitationCodeNotValidError() -> {
                        errorMsg = getString(R.string.b2b_error_invitation_code_not_valid)
                    }
                    B2BRepository.programClosedError() -> {
                        errorMsg = getString(R.string.b2b_error_invitation_program_closed)
                    }
                    B2BRepository.subgroupInOtherProgramError() -> {
                        errorMsg = getString(R.string.b2b_error_user_in_other_program_subgroup)
                    }
                    else -> {
                        errorMsg = error.message
                    }
                }
            } else {
                errorMsg = error?.message
            }

            // A null error or a null message shows nothing.
            errorMsg?.let { message ->
                showSnackBar(message)
            }
        }
    }

    fun observeGroupDetail() {
        // The fragment is the lifecycle owner, so the callback stops when the fragment is
        // destroyed.
        viewModel?.getGroupResult()?.observe(this, Observer { result ->
            hideLoading()
            if (result?.isSuccess() == true) {
                result.value?.code?.let { code ->
                    analytics.logEvent("B2B_Groupcode_input", "code", null, code)
                }
                onGroupLoaded(result.value)
            } else {
               // On failure, the code the user typed, as held by the view model, is logged
               // instead.
               viewModel?.let {
                   analytics.logEvent("B2B_Groupcode_input_wrong", "code", null, it.getInvitationCode())
               }

                showError(result?.error)
            }
        })
    }

    abstract fun onJoinSuccess()


    fun observeJoinResult() {
        // Like observeGroupDetail, this must be called by the subclass after onViewCreated.
        viewModel?.getSubGroupResult()?.observe(this, Observer { result ->
            hideLoading()
            if (result?.isSuccess() == true) {
                onJoinSuccess()
            } else {
                showError(result?.error)
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(B2BDetailViewModel::class.java)
    }
}
