/*
 * Screen where the user types the current password, a new one and its confirmation, then asks for
 * the change. Field setup masks the three inputs and enables submit only while all three are
 * filled. Submitting from the button or from the confirm field's keyboard action validates through
 * the view model, then either starts the change or shows the validation error. The view model's
 * result LiveData, observed from onCreate, reports success or maps server errors to messages.
 * initViewModel must run before initPasswordFields because the text listeners read viewModel.
 */
package com.lanverex.lanverex.ui.useraccount.changepassword

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo

import com.lanverex.lanverex.callbacks.HttpErrorReader
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.databinding.ChangePasswordBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R

import kotlinx.android.synthetic.main.activity_change_password.*

import retrofit2.HttpException

class ChangePasswordActivity : BaseActivity(), OnSelectionListener {


    /**
     * Assigned in initViewModel; any access before onCreate reaches that call throws.
     */
    private lateinit var viewModel: ChangePasswordViewModel

    private fun initPasswordFields() {
        mainToolbarTitle.setText(R.string.account_change_password)
        val typeFace = ResourcesCompat.getFont(this, R.font.gilroy_regular)

        //edtOldPassword
        edtOldPassword.typeface = typeFace
        // The transformation method is set explicitly next to the input type so the show/hide
        // toggles in onSelection can swap it later.
        edtOldPassword.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
        edtOldPassword.transformationMethod = PasswordTransformationMethod()

        //edtNewPassword
        edtNewPassword.typeface = typeFace
        edtNewPassword.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
        edtNewPassword.transformationMethod = PasswordTransformationMethod()

        //edtConfirmPassword
        edtConfirmPassword.typeface = typeFace
        edtConfirmPassword.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
        edtConfirmPassword.transformationMethod = PasswordTransformationMethod()
        // Fires for any editor action, whatever its id, and submits the same way as the button;
        // returning true consumes the action.
        edtConfirmPassword.setOnEditorActionListener { _, _, _ ->
            val oldPassword = edtOldPassword.text.toString()
            val newPassword = edtNewPassword.text.toString()
            val confirmPassword = edtConfirmPassword.text.toString()
            attemptChange(oldPassword, newPassword, confirmPassword)
            true
        }

        //text changed
        edtOldPassword.addAfterTextChangedListener {
            // Each listener rechecks all three fields, not just the edited one, so the button
            // reflects the whole form after any edit.
            btnSubmit.isEnabled = viewModel.areAllFilled(edtOldPassword.text.toString(), edtNewPassword.text.toString(), edtConfirmPassword.text.toString())
        }
        edtNewPassword.addAfterTextChangedListener {
            btnSubmit.isEnabled = viewModel.areAllFilled(edtOldPassword.text.toString(), edtNewPassword.text.toString(), edtConfirmPassword.text.toString())
        }
        edtConfirmPassword.addAfterTextChangedListener {
            btnSubmit.isEnabled = viewModel.areAllFilled(edtOldPassword.text.toString(), edtNewPassword.text.toString(), edtConfirmPassword.text.toString())
        }
    }

    private fun showPasswordError(validationError: ValidationError) {
        hideLoading()

        // The else branch covers any ValidationError value not listed here.
        val errorMsgId = when (validationError) {
            ValidationError.NEW_PASSWORD_IS_EMPTY -> R.string.error_new_password_empty
            ValidationError.OLD_PASSWORD_IS_EMPTY -> R.string.error_old_password_empty
            ValidationError.CONFIRMATION_PASSWORD_IS_EMPTY -> R.string.error_confirm_password_empty
            ValidationError.OLD_PASSWORD_IS_INVALID -> R.string.error_old_password_invalid
            ValidationError.NEW_PASSWORD_IS_INVALID -> R.string.error_new_password_invalid
            ValidationError.CONFIRMATION_PASSWORD_IS_INVALID -> R.string.error_wrong_confirmation_password
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(errorMsgId))
    }

    private fun attemptChange(oldPassword: String, newPassword: String, confirmPassword: String) {
        // The boolean result decides the path; the failure reason is left in validationResult and
        // is read only when validation fails.
        if (viewModel.validatePasswords(oldPassword, newPassword, confirmPassword)) {
            viewModel.changePassword(oldPassword, newPassword)
        } else {
            showPasswordError(viewModel.validationResult)
        }
    }

    // error handling
    private fun handleError(e: Throwable?) {

        if (e is HttpException) {
            val errorMsg = HttpErrorReader
                    .extractErrorBody(e)
            // Matches substrings of the raw error body in order, so a body containing both keys
            // gets the invalid-old-password message.
            val errorMsgId = when {
                errorMsg.contains("password_invalid") -> R.string.error_old_password_invalid
                errorMsg.contains("password_change_failed") -> R.string.error_new_password_the_same_as_old
                else -> R.string.error_invalid_data_general

            }
            showSnackBar(getString(errorMsgId))
        } else {

            // Non-HTTP failures, including a null error, reuse the last validation reason rather
            // than a network-specific message.
            showPasswordError(viewModel.validationResult)
        }
    }

    private fun initViewModel() {
        // The factory comes from MainComponent's profileComponent; ViewModelProviders keeps the
        // same view model for this activity across configuration changes.
        viewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent)[ChangePasswordViewModel::class.java]

        observeViewModel()
    }

    private fun observeViewModel() {
        // The observer follows the activity lifecycle; a null result is handled as a failure with
        // a null error.
        viewModel.result.observe(this, Observer {
            hideLoading()
            if (it != null && it.isSuccess()) {
                showInfoSnackBar(getString(R.string.success_password_changed))
                // The fields are not cleared on success, so the button state is recomputed from
                // their current text.
                btnSubmit.isEnabled = viewModel.areAllFilled(edtOldPassword.text.toString(), edtNewPassword.text.toString(), edtConfirmPassword.text.toString())
            } else {
                handleError(it?.error)
            }
        })
    }

    companion object {

        fun newIntent(context: Context): Intent = Intent(context, ChangePasswordActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ChangePasswordBinding>(this, R.layout.activity_change_password)
        // Clicks from the bound layout are routed to onSelection through this callback.
        binding.setCallback(this)

        setSupportActionBar(mainToolbar)
        // The default title is hidden because initPasswordFields puts the title text into
        // mainToolbarTitle.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        initViewModel()
        initPasswordFields()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen counts as another view.
        analytics.trackScreen(this, "state_change_password_screen")
    }

    override fun onSelection(view: View) {

        when (view.id) {
            R.id.btnSubmit -> {
                val oldPassword = edtOldPassword.text.toString()
                val newPassword = edtNewPassword.text.toString()
                val confirmPassword = edtConfirmPassword.text.toString()
                attemptChange(oldPassword, newPassword, confirmPassword)
            }
            R.id.tglShowOldPassword -> {
                // Replacing the transformation method moves the cursor; the saved selectionStart
                // puts it back. A checked toggle sets a null method, which shows plain text.
                val currentSelection = edtOldPassword.selectionStart
                edtOldPassword.transformationMethod = if (tglShowOldPassword.isChecked) null else PasswordTransformationMethod()
                edtOldPassword.setSelection(currentSelection)
            }
            R.id.tglShowNewPassword -> {
                val currentSelection = edtNewPassword.selectionStart
                edtNewPassword.transformationMethod = if (tglShowNewPassword.isChecked) null else PasswordTransformationMethod()
                edtNewPassword.setSelection(currentSelection)
            }
            R.id.tglShowConfirmPassword -> {
                val currentSelection = edtConfirmPassword.selectionStart
                edtConfirmPassword.transformationMethod = if (tglShowConfirmPassword.isChecked) null else PasswordTransformationMethod()
                edtConfirmPassword.setSelection(currentSelection)
            }

        }
    }
}
