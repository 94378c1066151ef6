/*
 * Lets the user change the account's email address and submit it for a change request. onCreate
 * binds the layout and creates the view model, then wires the field listeners and records the
 * prefilled address as the current email. Because of that, the submit button stays disabled until
 * the text differs from the current email and is valid. A keyboard action or the bound submit
 * button runs validation in the view model: a failed check shows a snackbar, otherwise the request
 * is sent and its outcome arrives through the observed result LiveData. On success the entered
 * address becomes the new current email.
 */
package com.lanverex.lanverex.ui.useraccount.email

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.databinding.EmailBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.activity_email.*
import retrofit2.HttpException
import java.net.HttpURLConnection

class EmailActivity : BaseActivity(), OnSelectionListener {

    companion object {

        fun newIntent(context: Context, email: String?): Intent {
            val bundle = Bundle()
            // A null email is stored as an empty string, so the extra is always present and the
            // field starts empty.
            bundle.putString("email", email ?: "")
            return Intent(context, EmailActivity::class.java).putExtras(bundle)
        }
    }

    private lateinit var emailViewModel: EmailViewModel

    private fun setupViews() {
        mainToolbarTitle.setText(R.string.account_email_address)
        edtEmail.append(intent.getStringExtra("email"))
        // Every editor action is consumed by returning true, and the field's current text is
        // submitted.
        edtEmail.setOnEditorActionListener { _, _, _ ->
            submitEmail(edtEmail.text.toString()) //todo: check if works properly
            true
        }
        edtEmail.addAfterTextChangedListener {
            btnSubmit.isEnabled = emailViewModel.isNewValidEmail(edtEmail.text.toString())
        }
    }

    private fun showValidationError(validationError: ValidationError) {
        hideLoading()
        // Only an empty or badly formed address gets its own message; any other result falls back
        // to the general invalid-data text.
        val displayMessage = when (validationError) {
            ValidationError.EMAIL_IS_EMPTY -> getString(R.string.error_change_email_empty)
            ValidationError.EMAIL_IS_INVALID -> getString(R.string.error_change_email_invalid)
            else -> getString(R.string.error_invalid_data_general)
        }
        showSnackBar(displayMessage)
    }

    private fun submitEmail(email: String) {
        KeyboardHelper.hideKeyboard(this@EmailActivity)
        // validateEmail also sets validationResult, which the else branch reads, so validation
        // must run before the result is shown.
        if (emailViewModel.validateEmail(email)) {
            emailViewModel.requestEmailChange(email)
        } else {
            showValidationError(emailViewModel.validationResult)
        }
    }

    private fun showError(error: Throwable?) {
        // An HTTP 400 response gets the generic invalid-data message, and every other error is
        // turned into text by the getMessage extension.
        val errorMessage = if (error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST) { //TODO: check if error code works properly
            getString(R.string.error_invalid_data_general)
        } else {
            error.getMessage(this)
        }
        showSnackBar(errorMessage)
    }

    private fun initViewModel() {
        // Observing right after creation ensures every result the view model publishes reaches
        // this activity.
        emailViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent).get(
                EmailViewModel::class.java)
        observeResult()
    }

    // Remembers the entered address as the account's current email
    private fun storeCurrentEmail() {
        emailViewModel.email = edtEmail.text.toString()
    }

    private fun observeResult() {
        emailViewModel.result.observe(this, Observer<ResultHolder<Boolean>> {
            hideLoading()
            // A null holder counts as a failure, so showError is then called with null.
            if (it?.isSuccess() == true) {
                val infoMessage = getString(R.string.success_email_sent)
                showInfoSnackBar(infoMessage)
                storeCurrentEmail()
                // The stored email now equals the field, so this disables the button until the
                // user edits the text.
                btnSubmit.isEnabled = emailViewModel.isNewValidEmail(edtEmail.text.toString())
            } else {
                showError(it?.error)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: EmailBinding = DataBindingUtil.setContentView(this, R.layout.activity_email)
        binding.setModel(this)

        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The view model must exist before setupViews registers listeners that use it. The current
        // email is stored only after setupViews has filled the field from the intent.
        initViewModel()
        setupViews()
        storeCurrentEmail()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_edit_commander_screen")
    }

    override fun onSelection(view: View) {
        when (view.id) {
            // Only the submit button is handled; other views passed in are ignored.
            R.id.btnSubmit -> submitEmail(edtEmail.text.toString())
        }
    }
}
