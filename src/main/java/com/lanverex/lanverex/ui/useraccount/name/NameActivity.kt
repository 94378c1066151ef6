/*
 * Screen for editing the account's first and last name. The names arrive as intent extras built by
 * createIntent, fill the two fields, and are copied into NameViewModel as the saved baseline.
 * Every edit asks canSubmit whether the submit button should be enabled. Submitting, from the
 * button or the last-name editor action, validates in the view model and then either shows a
 * validation snackbar or starts the update request. The request's outcome comes back through the
 * observed LiveData.
 */
package com.lanverex.lanverex.ui.useraccount.name

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View

import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.callbacks.ValidationError.FIRST_NAME_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.FIRST_NAME_IS_TOO_LONG
import com.lanverex.lanverex.callbacks.ValidationError.LAST_NAME_IS_EMPTY
import com.lanverex.lanverex.callbacks.ValidationError.LAST_NAME_IS_TOO_LONG
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.databinding.NameBinding
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.actifymove.R

import kotlinx.android.synthetic.main.activity_name.*

import retrofit2.HttpException
import java.net.HttpURLConnection

class NameActivity : BaseActivity(), OnSelectionListener {

    private lateinit var nameViewModel: NameViewModel

    /**
     * The order matters: setupViewModel assigns the lateinit nameViewModel that the text listeners
     * in initViews read, and syncNamesToViewModel runs last so the baseline holds the prefilled
     * names from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: NameBinding = DataBindingUtil.setContentView(this, R.layout.activity_name)
        binding.setSelection(this)
        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setupViewModel()
        initViews()
        syncNamesToViewModel()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_edit_spock_screen")
    }

    /**
     * Wired through the layout by binding.setSelection; only the submit button's id is handled,
     * and clicks on other views do nothing.
     */
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> attemptSubmit(edtFirstName.text.toString(), edtLastName.text.toString())
        }
    }

    private fun initViews() {
        mainToolbarTitle.setText(R.string.account_name)
        // Any editor action on the last-name field, such as the keyboard's done key, also submits;
        // returning true consumes the event.
        edtLastName.setOnEditorActionListener { _, _, _ ->
            attemptSubmit(edtFirstName.text.toString(), edtLastName.text.toString())
            true
        }
        // The fields are filled before the change listeners are attached, so prefilling does not
        // toggle the button.
        edtFirstName.append(intent.getStringExtra("first_name"))
        edtLastName.append(intent.getStringExtra("last_name"))
        // Example: with baseline Ann/Lee, typing "Anna" enables the button, and going back to
        // "Ann" or clearing either field disables it again.
        edtFirstName.addAfterTextChangedListener { btnSubmit.isEnabled = nameViewModel.canSubmit(edtFirstName.text.toString(), edtLastName.text.toString()) }
        edtLastName.addAfterTextChangedListener { btnSubmit.isEnabled = nameViewModel.canSubmit(edtFirstName.text.toString(), edtLastName.text.toString()) }
    }

    /**
     * Hides the progress indicator first; only one error is shown because validateNames keeps just
     * the first failed check.
     */
    private fun showValidationError(error: ValidationError) {
        hideLoading()
        val message = when (error) {
            FIRST_NAME_IS_EMPTY -> R.string.error_first_name_empty
            FIRST_NAME_IS_TOO_LONG -> R.string.error_first_name_too_long
            LAST_NAME_IS_EMPTY -> R.string.error_last_name_empty
            LAST_NAME_IS_TOO_LONG -> R.string.error_last_name_too_long
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(message))
    }

    private fun attemptSubmit(firstName: String, lastName: String) {
        KeyboardHelper.hideKeyboard(this)
        // Invalid input never reaches the repository; validationResult is read right after
        // validateNames has set it.
        if (nameViewModel.validateNames(firstName, lastName)) {
            nameViewModel.requestNameChange(firstName, lastName)
        } else {
            showValidationError(nameViewModel.validationResult)
        }
    }

    private fun showThrowableError(throwable: Throwable?) {
        // An HTTP 400 from the server is shown as the generic invalid-data message; any other
        // failure, including a null throwable, is turned into text by ErrorMessageResolver.
        val errorMessage = if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            getString(R.string.error_invalid_data_general)
        } else {
            ErrorMessageResolver.getMessage(throwable, this)
        }
        showSnackBar(errorMessage)
    }

    private fun setupViewModel() {
        // The provider ties the view model to this activity, so a recreated activity gets the same
        // instance and its baseline back; observing starts right away.
        nameViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent).get(NameViewModel::class.java)
        observeResult()
    }

    private fun syncNamesToViewModel() {
        // These values are the baseline canSubmit compares the fields against.
        nameViewModel.firstName = edtFirstName.text.toString()
        nameViewModel.lastName = edtLastName.text.toString()
    }

    private fun observeResult() {
        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // started; a null value is handled as a failure with no throwable.
        nameViewModel.getResult().observe(this, android.arch.lifecycle.Observer {
            hideLoading()
            if (it == null || !it.isSuccess()) {
                showThrowableError(it?.error)
            } else {
                showInfoSnackBar(getString(R.string.success_name_changed))
                // Moving the baseline to the just-saved text makes canSubmit return false, so the
                // button stays disabled until a name changes again.
                syncNamesToViewModel()
                btnSubmit.isEnabled = nameViewModel.canSubmit(edtFirstName.text.toString(), edtLastName.text.toString())
            }
        })
    }

    companion object Launcher {
        /**
         * Null names become empty strings, so the fields are prefilled with an empty value rather
         * than null.
         */
        fun createIntent(context: Context, firstName: String?, lastName: String?): Intent {
            val args = Bundle()
            args.putString("first_name", firstName ?: "")
            args.putString("last_name", lastName ?: "")
            return Intent(context, NameActivity::class.java).putExtras(args)
        }
    }
}
