/*
 * Shows the intro screen of the ZK flow and turns the user's answer into the next step. The layout
 * is bound to this fragment, whose onSelection receives the answer: "No" submits a non-ZK
 * declaration through ZKViewModel, while "Not sure" and "Yes" open EnterDataFragment with false or
 * true. The status LiveData of that view model reports the outcome of the submission. On success a
 * preference flag is set and DataSharingFragment is added to fmContainer; otherwise an error
 * snackbar is shown.
 */
package com.lanverex.lanverex.ui.zkflow.introenterdata

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.IntroBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.model.responseModels.ZilverenKruisStatusModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.zkflow.ZKViewModel
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingFragment
import com.lanverex.lanverex.ui.zkflow.enterdata.EnterDataFragment
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.addFragment
import com.lanverex.actifymove.R
import javax.inject.Inject

class IntroEnterDataFragment : BaseFragment(), OnSelectionListener {
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper
    private lateinit var zkViewModel: ZKViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<IntroBinding>(
            inflater,
            R.layout.fragment_intro_enter_data, container, false
        )

        // The fragment, which is an OnSelectionListener, is handed to the layout as its viewModel
        // variable.
        binding.setViewModel(this)

        // Injection runs before initViewModel starts observing, so sharedPrefsHelper is already
        // set when a status result arrives.
        MainComponent.instance.inject(this)

        initViewModel()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSelection(view: View) {
        // Only "Not sure" and "Yes" yield a fragment to add here; "No" and unknown ids yield null,
        // and the "No" path continues through the status observer instead.
        val fragment: Fragment? = when (view.id) {
            R.id.btnNo -> {
                zkViewModel.submitNonZkDeclared()
                null
            }
            R.id.btnNotSure -> {
                EnterDataFragment.newInstance(false)
            }
            R.id.btnYes -> {
                EnterDataFragment.newInstance(true)
            }
            else -> null
        }
        fragment?.let {
            addFragment(
                requireFragmentManager(),
                it,
                R.id.fmContainer,
                EnterDataFragment::class.java.simpleName
            )
        }
    }

    private fun initViewModel() {
        // The component is passed as the factory that builds ZKViewModel, and the instance is
        // scoped to this fragment's lifetime.
        zkViewModel =
            ViewModelProviders.of(this, MainComponent.instance.zkFlowComponent)
                .get(ZKViewModel::class.java)

        observeStatus()
    }

    private fun observeStatus() {
        zkViewModel.getStatusLiveData()
            .observe(this, Observer<ResultHolder<ZilverenKruisStatusModel>> { result ->
                hideLoading()
                // A null result counts as a failure, in which case showError receives a null
                // throwable.
                if (result != null && result.isSuccess()) {
                    // The DISPLAY_ZW_INTRO flag is stored only after a successful submission,
                    // before moving on to data sharing.
                    sharedPrefsHelper.putBoolean("DISPLAY_ZW_INTRO", true)
                    addFragment(
                        requireFragmentManager(),
                        DataSharingFragment.newInstance(),
                        R.id.fmContainer,
                        DataSharingFragment::class.java.simpleName
                    )
                } else {
                    showError(result?.error)
                }
            })
    }

    private fun showError(e: Throwable?) {
        // The resolver turns the throwable into display text, with onboarding_new_password_error
        // supplied as the default string resource.
        val message = ErrorMessageResolver.getMessage(
            e, requireContext(),
            R.string.onboarding_new_password_error
        )
        showSnackBar(message)
    }

    companion object
}
