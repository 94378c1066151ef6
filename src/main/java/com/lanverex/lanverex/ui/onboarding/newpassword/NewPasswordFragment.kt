/*
 * Shows the screen where a user types a new password twice and submits it together with the
 * verification key stored in the fragment's arguments by newInstance. onCreateView binds the
 * layout with this fragment as click handler, injects dependencies, creates the view model and
 * starts observing its result. onViewCreated then wires the text listeners that enable the submit
 * button, and the editor action that submits. A submit is validated locally first: a failure shows
 * a mapped snackbar message, while a success shows loading and waits for the observer to show
 * success and pop back, or show the failure.
 */
package com.lanverex.lanverex.ui.onboarding.newpassword

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.popBackStack
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.PasswordBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.onboarding.LandingViewModelFactory
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_new_password.*
import javax.inject.Inject

class NewPasswordFragment : BaseFragment(), OnSelectionListener {

    private lateinit var newPasswordViewModel: NewPasswordViewModel
    private lateinit var viewModelFactory: LandingViewModelFactory
    @Inject lateinit var sharedPrefsHelper: SharedPrefsHelper

    /**
     * Both fields are read at submit time, not cached. validate stores its outcome in
     * passwordStatus, which the else branch reads. The key is present only when the fragment came
     * from newInstance; otherwise the !! calls throw.
     */
    private fun submitPassword() {
        val password = edtPassword.text.toString()
        val passwordConfirm = edtPasswordConfirm.text.toString()
        if (newPasswordViewModel.validate(password, passwordConfirm)) {
            showLoading()
            val verificationKey = arguments!!.getString(VERIFICATION_KEY)!!
            newPasswordViewModel.submit(password, verificationKey)
        } else {
            showError(newPasswordViewModel.passwordStatus)
        }
    }

    /**
     * Loading is hidden first because this also runs after a local check that never started a
     * request. Statuses without their own string, including ALL_GOOD, fall to the general
     * invalid-data message.
     */
    private fun showError(error: ValidationError) {
        hideLoading()
        val message = when (error) {
            ValidationError.NEW_PASSWORD_IS_EMPTY -> R.string.error_new_password_empty
            ValidationError.CONFIRMATION_PASSWORD_IS_EMPTY -> R.string.error_confirm_password_empty
            ValidationError.NEW_PASSWORD_IS_INVALID -> R.string.error_new_password_invalid
            ValidationError.CONFIRMATION_PASSWORD_IS_INVALID -> R.string.error_wrong_confirmation_password
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(message))
    }

    /**
     * The throwable may be null when the result carried no error; the new-password error string is
     * passed to the resolver alongside it.
     */
    private fun showFailure(error: Throwable?) {
        showSnackBar(ErrorMessageResolver.getMessage(error, requireContext(),
                R.string.onboarding_new_password_error))
    }

    private fun observeResult() {
        // Observing with viewLifecycleOwner ties the observer to the current view, so a recreated
        // view registers a fresh one. A null holder or any value other than true takes the failure
        // branch.
        newPasswordViewModel.getResultLiveData().observe(viewLifecycleOwner, Observer { resultHolder ->
            hideLoading()
            if (resultHolder?.value == true) {
                showSnackBar(requireActivity().getString(R.string.onboarding_new_password_success), false)
                // On success the screen is removed and the user returns to the previous entry in
                // the back stack.
                popBackStack(requireFragmentManager())
            } else {
                showFailure(resultHolder?.error)
            }
        })
    }

    private fun setupViewModel() {
        viewModelFactory = MainComponent.instance.onboardingComponent
        activity?.let {
            // The view model is scoped to this fragment, so an in-flight request and its
            // inProgress flag persist across view recreation.
            newPasswordViewModel = ViewModelProviders.of(this, viewModelFactory)
                    .get(NewPasswordViewModel::class.java)
            observeResult()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding  = DataBindingUtil.inflate<PasswordBinding>(inflater, R.layout.fragment_new_password, container, false)
        binding.setHandler(this)
        MainComponent.instance.inject(this)
        // This must run before onViewCreated, whose listeners call newPasswordViewModel.
        setupViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Click handler set through data binding in onCreateView. It dispatches on the clicked view's
     * id.
     */
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> submitPassword()
            R.id.tglShowPassword -> {
                // Changing transformationMethod moves the caret, so its position is saved and
                // restored. A checked toggle shows plain text, and an unchecked one masks it
                // again.
                val pos = edtPassword.selectionStart
                edtPassword.transformationMethod = if (tglShowPassword.isChecked) null else PasswordTransformationMethod()
                edtPassword.setSelection(pos)
            }
            R.id.tglShowPasswordConfirm -> {
                val pos = edtPasswordConfirm.selectionStart
                edtPasswordConfirm.transformationMethod = if (tglShowPasswordConfirm.isChecked) null else PasswordTransformationMethod()
                edtPasswordConfirm.setSelection(pos)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keyboard action on the confirmation field hides the keyboard and submits. Returning
        // true marks the event as handled.
        edtPasswordConfirm.setOnEditorActionListener { _, _, _ ->
            KeyboardHelper.hideKeyboard(requireContext())
            submitPassword()
            true
        }

        // Either field changing rechecks both, so the button is enabled only while both are
        // non-empty; format and match are checked on submit.
        edtPassword.addAfterTextChangedListener {
            btnSubmit.isEnabled = newPasswordViewModel.isInputValid(edtPassword.text.toString(), edtPasswordConfirm.text.toString())
        }

        edtPasswordConfirm.addAfterTextChangedListener {
            btnSubmit.isEnabled = newPasswordViewModel.isInputValid(edtPassword.text.toString(), edtPasswordConfirm.text.toString())
        }
        KeyboardHelper.showKeyboard(requireContext())
    }

    companion object Factory {

        private const val VERIFICATION_KEY = "verification_key"

        /**
         * This is the only place the verification key is put into arguments for submitPassword to
         * read.
         */
        fun newInstance(verificationKey: String): Fragment {
            val fragment = NewPasswordFragment()
            val args = Bundle()
            args.putString(VERIFICATION_KEY, verificationKey)
            fragment.arguments = args
            return fragment
        }
    }
}
