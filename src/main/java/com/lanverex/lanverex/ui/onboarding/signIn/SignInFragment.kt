/*
 * Runs the sign-in screen. It inflates a data-bound layout that sends clicks to onSelection,
 * injects dependencies, gets a view model and observes its login result. The email and password
 * fields re-check the credentials on each edit to enable the sign-in button. The button or the
 * keyboard action validates the input, shows loading and calls signInWithPassword. A successful
 * result moves to the opt-in or Google Fit connection activity, and a failure shows a snackbar.
 * onCreateView must set up the view model before onViewCreated attaches listeners, and those
 * listeners still check that it is initialized.
 */
package com.lanverex.lanverex.ui.onboarding.signIn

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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.lanverex.databinding.LoginBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.optin.OptInActivity
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.onboarding.forgotpassword.ForgotPasswordFragment
import com.lanverex.lanverex.callbacks.EmailValidator
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.addFragment
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_signin.*
import retrofit2.HttpException
import java.net.HttpURLConnection
import javax.inject.Inject

/**
 * The data binding passes this listener to the layout, so taps on the password toggle, sign-in
 * button and forgot-password text arrive at onSelection.
 */
class SignInFragment : BaseFragment(), OnSelectionListener {
    companion object Factory {
        fun createFragment(): Fragment {
            return SignInFragment()
        }
    }

    /**
     * Assigned in setupViewModel during onCreateView; attemptSignIn and the text listeners check
     * isInitialized before they read it.
     */
    private lateinit var signInViewModel: SignInViewModel

    /**
     * Filled by MainComponent.instance.inject(this) in onCreateView. It is read only inside the
     * login observer, which runs later.
     */
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val loginBinding: LoginBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_signin, container, false)
        loginBinding.setSelection(this)

        // Ioc
        MainComponent.instance.inject(this)
        // Injection runs before the observer is registered, so sharedPrefsHelper is already set
        // when the first login result arrives.
        setupViewModel()

        return loginBinding.root
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun onResume() {
        super.onResume()
        // Each resume tracks the screen again, including when the user returns from the
        // forgot-password fragment or a launched activity.
        analytics.trackScreen(requireActivity(), "state_onboarding_account_login_screen")
    }

    override fun onSelection(view: View) {
        when (view.id) {
            R.id.tglShowPassword -> {
                // Keeps the cursor position, because swapping the transformation method would
                // otherwise move it. Checked shows plain text (null method), unchecked masks the
                // password again.
                val selection = edtPassword.selectionStart
                edtPassword.transformationMethod = if (tglShowPassword.isChecked) null else PasswordTransformationMethod()
                edtPassword.setSelection(selection)
            }

            R.id.btnSignIn -> attemptSignIn()

            R.id.txtForgotPassword -> {
                analytics.logEvent("forgot_password", "forgot_password", null, "")
                // Adds the forgot-password screen over R.id.fragmentContainer, tagged with its
                // class's simple name.
                addFragment(
                    requireFragmentManager(),
                    ForgotPasswordFragment.newInstance(),
                    R.id.fragmentContainer,
                    ForgotPasswordFragment::class.java.simpleName
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any editor action is handled the same way, because all three arguments are ignored.
        // Returning true consumes the action.
        edtPassword.setOnEditorActionListener { _, _, _ ->
            KeyboardHelper.hideKeyboard(requireContext())
            attemptSignIn()
            return@setOnEditorActionListener true
        }

        // Both fields are read on every change, so the button turns on only while the current
        // email and password pass areCredentialsValid together.
        edtEmail.addAfterTextChangedListener {
            if (this::signInViewModel.isInitialized) {
                btnSignIn.isEnabled = signInViewModel.areCredentialsValid(edtEmail.text.toString(), edtPassword.text.toString())
            }
        }

        edtPassword.addAfterTextChangedListener {
            if (this::signInViewModel.isInitialized) {
                btnSignIn.isEnabled = signInViewModel.areCredentialsValid(edtEmail.text.toString(), edtPassword.text.toString())
            }
        }

        KeyboardHelper.setupKeyboardHiding(requireContext())
        setupPrivacyText()
    }

    private fun observeLoginResult() {
        // Bound to this fragment's lifecycle. Each result clears the loading state that
        // attemptSignIn started.
        signInViewModel.loginResult.observe(this, Observer { loginResult ->
            hideLoading()

            // A null result fails this check and goes to the else branch, which calls
            // showError(null).
            if (loginResult?.isSuccess() == true) {
                analytics.logEvent("login", "success", null, true)

                // Reset the intro and sharing flags after a successful login
                sharedPrefsHelper.putBoolean("DISPLAY_ZW_INTRO", true)
                sharedPrefsHelper.putBoolean("DISPLAY_ZW_SHARING", true)
                // A missing flag reads as false, which sends the user to OptInActivity. Only true
                // skips straight to Google Fit. Both paths forward the host activity's intent
                // extras.
                val displayOptIn = sharedPrefsHelper.getBoolean("DISPLAY_OPT_IN", false)
                if (!displayOptIn) {
                    startActivity(OptInActivity.Launcher.createIntent(requireContext(), requireActivity().intent.extras))
                } else {
                    launchGoogleFitConnection()
                }

            } else {
                // Logs the same event name with false, so analytics can tell failures from the
                // true logged on success.
                analytics.logEvent("login", "success", null, false)

                showError(loginResult?.error)
            }
        })
    }

    private fun setupViewModel() {
        // The onboarding component acts as the factory. The view model belongs to this fragment's
        // ViewModelStore, not the activity's.
        signInViewModel = ViewModelProviders.of(this, MainComponent.instance.onboardingComponent)
            .get(SignInViewModel::class.java)
        observeLoginResult()
    }

    private fun attemptSignIn() {
        if (!this::signInViewModel.isInitialized) {
            return
        }

        // validateCredentials records validationResult, which the else branch reads to choose a
        // message.
        if (signInViewModel.validateCredentials(edtEmail.text.toString(), edtPassword.text.toString())) {
            showLoading()
            signInViewModel.signInWithPassword(edtEmail.text.toString(), edtPassword.text.toString())
        } else {
            showValidationError(signInViewModel.validationResult)
        }
    }

    private fun showError(error: Throwable?) {
        // An HTTP 400 maps to the fixed login error string. Any other error, including null, goes
        // to ErrorMessageResolver for its message.
        val errorMessage = if (error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            getString(R.string.onboarding_login_error)
        } else {
            ErrorMessageResolver.getMessage(error, requireContext())
        }

        showSnackBar(errorMessage)
    }

    private fun showValidationError(error: ValidationError?) {
        // Clears loading even on this path, where attemptSignIn never showed it.
        hideLoading()

        val displayMessage = when (error) {
            ValidationError.EMAIL_IS_EMPTY -> requireActivity().getString(R.string.error_login_email_empty)
            ValidationError.EMAIL_IS_INVALID -> requireActivity().getString(R.string.error_login_email_invalid)
            ValidationError.PASSWORD_IS_EMPTY -> requireActivity().getString(R.string.error_login_password_empty)
            ValidationError.PASSWORD_IS_INVALID -> requireActivity().getString(R.string.error_login_password_invalid)
            else -> ""
        }

        // A null or unmatched error maps to an empty string, so no snackbar appears.
        if (EmailValidator.isNotEmpty(displayMessage)) {
            showSnackBar(displayMessage)
        }
    }

    private fun launchGoogleFitConnection() {
        startActivity(GoogleFitConnectionActivity.Launcher.createIntent(requireContext(), requireActivity().intent.extras))
    }

    private fun setupPrivacyText() {
        // Builds the text: first note, space, terms link, space, second note, space, privacy link.
        // Each span is set right after its text is appended.
        val privacyTextBuilder = SpannableStringBuilder(getString(R.string.onboarding_register_privacy_note_first))
        privacyTextBuilder.append(" ")

        val clickText = getString(R.string.onboarding_register_terms)
        privacyTextBuilder.append(clickText)
        // The range is taken just after the append. For example, a builder length of 40 and a link
        // length of 12 give a span from 28 to 40.
        privacyTextBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openWebPage(requireActivity(), getString(R.string.onboarding_register_terms_title), getString(R.string.onboarding_register_terms_link))
                }
            },
            privacyTextBuilder.length - clickText.length, privacyTextBuilder.length,
            0
        )

        privacyTextBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
            privacyTextBuilder.length - clickText.length,
            privacyTextBuilder.length,
            0
        )

        privacyTextBuilder.append(" ")

        privacyTextBuilder.append(getString(R.string.onboarding_register_privacy_note_second))
        privacyTextBuilder.append(" ")

        val privacyText = getString(R.string.onboarding_register_privacy)
        privacyTextBuilder.append(privacyText)
        privacyTextBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openWebPage(requireActivity(), getString(R.string.onboarding_register_privacy_title), getString(R.string.onboarding_register_privacy_link))
                }
            },
            privacyTextBuilder.length - privacyText.length, privacyTextBuilder.length,
            0
        )

        privacyTextBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
            privacyTextBuilder.length - privacyText.length,
            privacyTextBuilder.length,
            0
        )

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        // The SPANNABLE buffer type keeps the link and colour spans on the displayed text.
        privacyTextView.setText(privacyTextBuilder, TextView.BufferType.SPANNABLE)
    }
}
