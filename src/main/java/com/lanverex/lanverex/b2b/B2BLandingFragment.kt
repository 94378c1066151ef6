/*
 * First B2B onboarding screen, where the user enters an invitation code. A keyboard action or the
 * send button runs submitCode, which needs connectivity and a non-blank trimmed code before it
 * asks the shared view model to load the group. The base-class observer then calls onGroupLoaded,
 * which stores the trimmed code in the host activity's bizId and moves to page 1. The host must be
 * B2BOnBoardingActivity, or the cast in proceedToOnBoarding throws.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.NetworkUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.databinding.BizIdBinding
import com.lanverex.lanverex.model.responseModels.B2BGroupDetailModel
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_b2b_landing.*

class B2BLandingFragment : B2BJoinChallengeBaseFragment(), OnSelectionListener {

    override fun onJoinSuccess() {
    }

    override fun onGroupLoaded(result: B2BGroupDetailModel?) {
        proceedToOnBoarding()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<BizIdBinding>(inflater, R.layout.fragment_b2b_landing, container, false)
        // Routes clicks from the bound layout to onSelection.
        binding.setSelection(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(B2BDetailViewModel::class.java)
        // The extra text shows when "work_flow" is missing or false.
        if (!requireActivity().intent.getBooleanExtra("work_flow", false)) {
            txtAdditionalDescription.visibility = View.VISIBLE
        }
        // Every editor action submits; returning true consumes it.
        edtBizID.setOnEditorActionListener { _, _, _ ->
            submitCode()
            true
        }

        edtBizID.addAfterTextChangedListener {
            // The button is only gated on non-empty text; submitCode checks the trimmed value for
            // blankness again.
            btnSend.isEnabled =
                    EmailValidator.isNotEmpty(edtBizID.text.toString())
        }
        // Only the group lookup is observed, so onJoinSuccess is never triggered from this screen.
        observeGroupDetail()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen((requireActivity()), "state_b2b_enter_code_screen")
    }

    private fun submitCode() {
        if(!NetworkUtils.isOnline(activity)){
            SnackbarUtil.showError(requireActivity().window.decorView.rootView,getString(R.string.error_internet_offline))
            return
        }

        // The !! throws if the field has no text object.
        edtBizID.text!!.let { code ->
            if (code.trim().isEmpty()) {
                SnackbarUtil.showError(requireActivity().window.decorView.rootView, getString(R.string.b2b_onboarding_landing_code_not_entered))
            } else {
                showLoading()
                // Surrounding whitespace is removed, so " AB12 " is sent as "AB12". The base
                // observer hides the loading indicator.
                viewModel?.loadGroupByInvitation(code.trim().toString())
            }
        }
    }

    private fun proceedToOnBoarding() {
        val parent = activity as B2BOnBoardingActivity
        // Re-reads the field and trims it, so the value stored matches the code that was sent.
        edtBizID.text!!.let { code ->
            parent.bizId = code.trim().toString()
        }
        parent.showPage(1)
    }


    override fun onSelection(view: View) {
        // Checked before dispatch, so the info link also needs connectivity, and the send path
        // checks twice.
        if (!NetworkUtils.isOnline(activity)) {
            SnackbarUtil.showError(requireActivity().window.decorView.rootView,getString(R.string.error_internet_offline))
            return
        }
        when (view.id) {
            R.id.btnSend -> {
                submitCode()
            }

            R.id.txtMoreInfo -> {
                openWebPage(requireActivity(), getString(R.string.b2b_onboarding_landing_more_info), "http://www.company.example/opjewerk")
            }
        }
    }

}
