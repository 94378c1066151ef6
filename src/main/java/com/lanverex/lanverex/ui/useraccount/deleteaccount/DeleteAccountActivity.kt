/*
 * Runs the account-deletion screen, where the user types a password and confirms before the
 * account is deleted. Tapping submit only opens a confirmation dialog. Confirming validates the
 * password locally and, if it passes, asks DeleteAccountViewModel to delete the account. The
 * outcome comes back through the view model's deleteResult LiveData: success calls restartApp, and
 * failure shows a snackbar message. The activity also drives the view model's fitness client,
 * connecting it in onStart and disconnecting it in onStop.
 */
package com.lanverex.lanverex.ui.useraccount.deleteaccount

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.lanverex.lanverex.callbacks.HttpErrorReader
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.restartApp
import com.lanverex.lanverex.databinding.ActivityDeleteAccountBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.activity_delete_account.*
import retrofit2.HttpException

/**
 * This Activity is a pure UI view, all functionality should be placed inside the [DeleteAccountViewModel].
 */
class DeleteAccountActivity : BaseActivity(), OnSelectionListener, DialogHelper.ConfirmationListener {


    /**
     * Assigned in setupViewModel during onCreate. onStart, onStop and the password text listener
     * all read it, so it must be set before any of them runs.
     */
    private lateinit var deleteAccountViewModel: DeleteAccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityDeleteAccountBinding>(this, R.layout.activity_delete_account)
        binding.setModel(this)
        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // setupViewModel has to run before setupViews, because the listener installed in
        // setupViews calls deleteAccountViewModel.
        setupViewModel()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_profile_delete_account_screen")
    }

    override fun onStart() {
        super.onStart()
        // Paired with the disconnect in onStop, so the client stays connected only while the
        // screen is started.
        connectFitClient()
    }

    override fun onStop() {
        super.onStop()
        deleteAccountViewModel.disconnectFitClient()
    }

    /**
     * Called by the dialog opened from onSelection. A declined dialog does nothing. The password
     * is read from the field when the user confirms, not when submit was pressed.
     */
    override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
        if (confirmed) {
            submitPassword(edtPassword.text.toString())
        }
    }

    override fun onSelection(view: View) {
        when (view.id) {
            // Submit does not delete anything itself; it opens the dialog with this activity as
            // listener, and deletion starts in onConfirmation.
            R.id.btnSubmit -> showDialog(
                    context = this,
                    title = getString(R.string.account_delete_alert_title),
                    message = getString(R.string.account_delete_alert_info),
                    positiveButtonText = getString(R.string.account_delete_alert_ok),
                    listener = this)
            R.id.tglShowPassword -> {
                // The cursor position is saved before the transformation is swapped and restored
                // afterwards, so the cursor stays where it was. A null transformation shows the
                // plain text while the toggle is checked.
                val selection: Int = edtPassword.selectionStart
                edtPassword.transformationMethod = if (tglShowPassword.isChecked) null else PasswordTransformationMethod()
                edtPassword.setSelection(selection)
            }
        }
    }

    private fun connectFitClient() {
        //Connect to the Google Fit client
        deleteAccountViewModel.connectFitClient()
    }

    private fun setupViewModel() {
        // The factory from the profile component supplies the view model's dependencies.
        // ViewModelProviders returns the same instance to this activity across configuration
        // changes.
        deleteAccountViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent).get(DeleteAccountViewModel::class.java)

        observeDeleteResult()
    }


    private fun observeDeleteResult() {
        deleteAccountViewModel.deleteResult.observe(this, Observer{
            hideLoading()
            // A null result counts as a failure, so handleError gets null and falls through to the
            // password-status message.
            if (it != null && it.isSuccess()) {
                restartApp()
            }else {
                handleError(it?.error)
            }
        })
    }

    private fun setupViews() {
        mainToolbarTitle.setText(R.string.account_delete_account)
        val gilroyFont = ResourcesCompat.getFont(this, R.font.gilroy_regular)

        this.edtPassword.apply {
            typeface = gilroyFont
            // The password input type and the explicit transformation mask the text by default.
            // The toggle in onSelection only swaps the transformation.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            transformationMethod = PasswordTransformationMethod()

            addAfterTextChangedListener {
                // Re-evaluated after every edit, so clearing the field disables submit again.
                btnSubmit.isEnabled = deleteAccountViewModel.isPasswordFilled(this.text.toString())
            }
        }
    }

    private fun submitPassword(password: String) {
        // An empty password, or one that fails the view model's format check, shows an error and
        // sends no request.
        if (deleteAccountViewModel.validatePassword(password)) {
            deleteAccountViewModel.deleteAccount(password)
        } else {
            showPasswordError(deleteAccountViewModel.passwordStatus)
        }
    }

    private fun handleError(error: Throwable?) {
        // HTTP errors are read by scanning the body. A body containing "password_invalid" shows
        // the wrong-password message, and any other HTTP error shows the general one. Other
        // errors, including null, fall back to the stored password status. After a local
        // validation that passed, that status is ALL_GOOD, which gives the general message.
        if (error is HttpException) {
            val responseBody = HttpErrorReader.extractErrorBody(error)
            var errorMessageId = R.string.error_invalid_data_general
            if (responseBody.contains("password_invalid")) {
                errorMessageId = R.string.error_delete_account_invalid_pass
            }
            showSnackBar(getString(errorMessageId))
            return
        }
        showPasswordError(deleteAccountViewModel.passwordStatus)
    }

    private fun showPasswordError(validationError: ValidationError) {
        hideLoading()
        // ALL_GOOD and any other status map to the general error text.
        val errorMessageId = when (validationError) {
            ValidationError.PASSWORD_IS_EMPTY -> R.string.error_login_password_empty
            ValidationError.PASSWORD_IS_INVALID -> R.string.error_login_password_invalid
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(errorMessageId))
    }

    companion object {
        /**
         * Opening this screen needs no extras; callers start the returned Intent.
         */
        fun createIntent(context: Context) = Intent(context, DeleteAccountActivity::class.java)
    }
}
