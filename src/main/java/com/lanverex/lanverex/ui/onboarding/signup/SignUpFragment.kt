/*
 * Runs a sign-up screen. Four text fields are read into a RegistrationModel: the view model checks
 * it on every edit to enable the submit button, and checks it again on submit before calling
 * register. Results come back through the registration LiveData observed from initViewModel. On
 * success it logs analytics, sets an opt-in flag and starts ZKActivity; on failure it maps the
 * error to a snackbar. Injection and view model setup run in onCreateView, before onViewCreated
 * attaches the text listeners. The legal note is one spannable string holding two clickable,
 * accent-coloured links.
 */
package com.lanverex.lanverex.ui.onboarding.signup

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.RegisterBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.model.requestModels.RegistrationModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.zkflow.ZKActivity
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_signup.*

class SignUpFragment : BaseFragment(), OnSelectionListener {

    // Not private; filled by MainComponent.inject(this) in onCreateView and read only in the
    // observer's success branch.
    lateinit var sharedPrefsHelper: SharedPrefsHelper
    private lateinit var signUpViewModel: SignUpViewModel


    // Maps each known ValidationError to a string resource; any other value leaves message empty.
    private fun showValidationError(error: ValidationError) {
        hideLoading()
        var message = ""
        when (error) {
            ValidationError.FIRST_NAME_IS_EMPTY -> message =
                getString(R.string.error_registration_firstname_empty)
            ValidationError.LAST_NAME_IS_EMPTY -> message =
                getString(R.string.error_registration_lastname_empty)
            ValidationError.EMAIL_IS_EMPTY -> message =
                getString(R.string.error_registration_email_empty)
            ValidationError.EMAIL_IS_INVALID -> message =
                getString(R.string.error_registration_email_invalid)
            ValidationError.PASSWORD_IS_EMPTY -> message =
                getString(R.string.error_registration_password_empty)
            ValidationError.PASSWORD_IS_INVALID -> message =
                getString(R.string.error_registration_password_invalid)
            else -> {}
        }

        // An empty message means no case matched, so no snackbar is shown for unmapped errors.
        if (EmailValidator.isNotEmpty(message))
            showSnackBar(message)
    }

    // Only a parsed errorCode of "username_in_use" gets the dedicated email-in-use text; every
    // other case falls back to the Throwable's own message. That includes a null parse result,
    // which the safe call turns into a failed comparison.
    private fun showServerError(error: Throwable?) {
        hideLoading()
        // email is in use
        val errorModel = signUpViewModel.errorConverter.parse(error)
        val errorMessage : String
        if (errorModel?.errorCode == "username_in_use") {
            errorMessage = getString(R.string.error_registration_email_inuse)
        } else{
            errorMessage = error.getMessage(requireContext())
        }
        showSnackBar(errorMessage)
    }

    // The onboarding component is passed as the factory, and the view model is scoped to this
    // fragment; observing straight away ties the observer to the fragment's lifecycle.
    private fun initViewModel() {
        signUpViewModel = ViewModelProviders.of(this, MainComponent.instance
            .onboardingComponent)[SignUpViewModel::class.java]
        observeViewModel()
    }

    private fun onFieldChanged() {

        // A text listener firing before the view model exists returns early and leaves the button
        // state unchanged.
        if (!this::signUpViewModel.isInitialized) return

        // Names and email are trimmed but the password is kept as typed; submit builds the model
        // the same way, so the button state matches what submit validates.
        val model = RegistrationModel(
            edtName.text.toString().trim(),
            edtLastName.text.toString().trim(),
            edtEmail.text.toString().trim(),
            edtPassword.text.toString()
        )

        // The button is enabled only while hasAllFields accepts the current model.
        btnSignup.isEnabled = signUpViewModel.hasAllFields(model)
    }


    private fun submit() {
        if (!this::signUpViewModel.isInitialized) return

        val model = RegistrationModel(
            edtName.text.toString().trim(),
            edtLastName.text.toString().trim(),
            edtEmail.text.toString().trim(),
            edtPassword.text.toString()
        )

        // validationError is read only after validateRegistration has returned false for the same model.
        if (signUpViewModel.validateRegistration(model)) {
            // The loading indicator stays until the observer's hideLoading runs.
            showLoading()
            signUpViewModel.register(model)
        } else
            showValidationError(signUpViewModel.validationError)
    }

    private fun observeViewModel() {
        // Both branches start by hiding loading; a null result is treated as failure and passes a
        // null error on to showServerError.
        signUpViewModel.getRegistrationLiveData().observe(this, Observer { result ->
            hideLoading()
            if (result != null && result.isSuccess()) {
                // Success and failure log the same event names and differ only in the final
                // boolean.
                analytics.run { logEvent( "register","success",null,true )}
                sharedPrefsHelper.putBoolean("DISPLAY_OPT_IN",true )
                // The host activity's extras are passed on to ZKActivity; this fragment does not
                // finish its activity.
                startActivity(
                    ZKActivity.createIntent(
                        requireContext(),
                        false,
                        requireActivity().intent.extras
                    )
                )
            } else {
                analytics.run { logEvent( "register","success",null,false )}
                val error = result?.error
                showServerError(error)
            }
        })
    }

    // Builds "first note, terms, second note, privacy" in one builder. Each span covers the text
    // just appended, from length minus postText.length to length. For example, if appending a
    // 5-character terms string brings the builder to 30 characters, both spans cover 25 to 30.
    private fun setupLegalText() {
        val privacyText =SpannableStringBuilder( getString(R.string.onboarding_register_privacy_note_first))
            .append(" ");

        // postText is reused for the second link, so each pair of setSpan calls must come right
        // after its own append.
        var postText = getString(R.string.onboarding_register_terms);
        privacyText.append(postText);
        privacyText.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                openWebPage( requireActivity(),getString(R.string.onboarding_register_terms_title),
                    getString(R.string.onboarding_register_terms_link))
            }
        }, privacyText.length-postText.length, privacyText.length, 0);
        privacyText.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),R.color.colorAccent)),
            privacyText.length-postText.length, privacyText.length, 0)
        // The spaces keep the second note apart from both links.
        privacyText.append(" ").append(getString(R.string.onboarding_register_privacy_note_second)).append(" ");

        postText = getString(R.string.onboarding_register_privacy);
        privacyText.append(postText);
        privacyText.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                openWebPage( requireActivity(),getString(R.string.onboarding_register_privacy_title),
                    getString(R.string.onboarding_register_privacy_link))

            }
        }, privacyText.length-postText.length, privacyText.length, 0)
        privacyText.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),R.color.colorAccent)),
            privacyText.length-postText.length, privacyText.length, 0)

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // only show as coloured text.
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView.setText(privacyText, TextView.BufferType.SPANNABLE)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setSelection(this) routes click events from the layout to onSelection.
        val binding: RegisterBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_signup, container, false)
        binding.setSelection(this)
        // Injection fills sharedPrefsHelper before initViewModel starts observing, so it is set
        // before any registration result arrives.
        MainComponent.instance
            .inject(this)
        initViewModel()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        analytics.run { trackScreen(requireActivity(), "state_onboarding_account_reg_screen") }
    }


    // Dispatches on view id; ids other than the two handled here are ignored.
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.tglShowPassword -> {
                // Setting a new transformation method can move the cursor, so its position is
                // saved and restored afterwards.
                val pwInputSelectionIdx = edtPassword.selectionStart
                edtPassword.transformationMethod =
                    if (tglShowPassword.isChecked)
                        // A null transformation shows the password as plain text while the toggle
                        // is checked.
                        null
                    else
                        PasswordTransformationMethod()
                edtPassword.setSelection(pwInputSelectionIdx)
            }
            R.id.btnSignup -> submit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every editor action on the password field, whatever its actionId, hides the keyboard and
        // submits; returning true consumes the event.
        edtPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                KeyboardHelper.hideKeyboard(requireContext())
                submit()
                return true
            }
        })

        // Each edit in any field re-checks all four fields together.
        edtName.addAfterTextChangedListener { onFieldChanged() }
        edtLastName.addAfterTextChangedListener { onFieldChanged() }
        edtEmail.addAfterTextChangedListener { onFieldChanged() }
        edtPassword.addAfterTextChangedListener { onFieldChanged() }
        KeyboardHelper.showKeyboard(requireContext())
        setupLegalText()
    }

    companion object {

        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): Fragment {
            return SignUpFragment()
        }
    }


}
