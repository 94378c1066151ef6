package com.lanverex.lanverex.ui.onboarding.forgotpassword

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.FragmentForgotPasswordBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.onboarding.LandingViewModelFactory
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_forgot_password.*
import retrofit2.HttpException
import java.net.HttpURLConnection

/**
 * Displays view to request for reset password
 * 1. Get data from the layout.
 * 2. Calls login api and get token
 * 3. Calls reset password api to check for the entered values
 * 4. based on email id, an email will be sent to the user
 * 5. Response is observed and an message is displayed.
 */
class ForgotPasswordFragment : BaseFragment(), OnSelectionListener {


    lateinit var sharedPrefsHelper: SharedPrefsHelper
    private lateinit var forgotPasswordViewModel: ForgotPasswordViewModel
    private lateinit var viewModelFactory: LandingViewModelFactory

    companion object {
        fun newInstance(): Fragment =
                ForgotPasswordFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentForgotPasswordBinding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_forgot_password, container, false)

        // The layout's viewModel variable is bound to this fragment, which implements
        // OnSelectionListener.
        binding.setViewModel(this)

        // Injection fills the lateinit fields and runs before the view model is set up.
        MainComponent.instance.inject(this)

        initViewModel()


        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(requireActivity(), "state_onboarding_password_reset_screen")
    }

    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {
                submitEmail()
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * 1. Get data from the layout.
     * 2. Calls login api and get token
     * 3. Calls reset password api to check for the entered values
     * 4. based on email id, an email will be sent to the user
     *
     */
    private fun submitEmail() {

        if (forgotPasswordViewModel.validateEmail(edtEmail.text.toString())) {
            showLoading()
            // If a request is already running, the view model drops this call without posting a
            // result, so the spinner stays until the running request answers.
            forgotPasswordViewModel.requestPasswordReset(edtEmail.text.toString())
        } else {
            showValidationError(forgotPasswordViewModel.validationError)
        }
    }


    private fun showValidationError(validationError: ValidationError) {
        // Validation fails before showProgress is called; hiding here leaves no spinner either
        // way.
        hideLoading()

        val errorText = when (validationError) {

            ValidationError.EMAIL_IS_EMPTY ->
                requireActivity().getString(R.string.error_forgotpassword_emailempty)
            ValidationError.EMAIL_IS_INVALID ->
                requireActivity().getString(R.string.error_login_email_invalid)
            else -> ""
        }

        // ALL_GOOD and any other value map to an empty string, and then nothing is shown.
        if (EmailValidator.isNotEmpty(errorText)) {
            showSnackBar(errorText)
        }
    }

    /**
     * When an error occurs, these error are displayed in popup.
     * if the email is not registered, 400 error will be thrown.
     * This is mapped to the message that, email id is not registered
     */
    private fun showError(error: Throwable?) {

        val message = if (error is HttpException) {
            when (error.code()) {

                // Any other HTTP code, and every non-HTTP error, goes through getMessage.
                HttpURLConnection.HTTP_BAD_REQUEST -> getString(R.string.error_forgotpassword_emailunknown)
                else -> error.getMessage(requireContext())
            }
        } else {
            error.getMessage(requireContext())
        }
        showSnackBar(message)
    }


    /**
     * After confirming entered values, next to observe the values if there is
     * any error, it is displayed.
     *
     */
    private fun observeResult() {
        // The observer is tied to this fragment's view, so a result arriving while it is stopped
        // is delivered when it starts again, and a new view does not get a result already shown.
        forgotPasswordViewModel.getResult().observe(viewLifecycleOwner, Observer { data ->
            hideLoading()
            Logger.debug("Forgot_pass_call", "Status: ${data?.value}")
            /**
             * Extracting data from the result holder
             */
            if (data?.value == true) {
                showSnackBar(requireActivity().getString(R.string.onboarding_forgot_password_success),
                        false)
            } else {
                showError(data?.error)
            }
        })
    }


    /**
     * To intialize viewmodel
     *
     */
    private fun initViewModel() {

        viewModelFactory = MainComponent.instance.onboardingComponent
        // The view model is only created while attached to an activity; submitEmail and the text
        // listener read it and rely on this branch having run.
        if (activity != null) {
            // Initializing view model
            forgotPasswordViewModel = ViewModelProviders.of(this,
                    viewModelFactory).get(ForgotPasswordViewModel::class.java)

            // Trigger observation
            observeResult()

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * While user type his email, button next to enabled only if it is not empty
         */
        edtEmail.addAfterTextChangedListener({
            // Only emptiness is checked while typing; the format is checked by validateEmail on
            // submit.
            btnSubmit.isEnabled = forgotPasswordViewModel.isEmailNotEmpty(
                    edtEmail.text.toString()
            )
        })

        KeyboardHelper.setupKeyboardHiding(requireContext())
    }

}
