package com.lanverex.lanverex.ui.useraccount.phonenumber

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
import com.lanverex.lanverex.databinding.PhoneNumberBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R

import kotlinx.android.synthetic.main.activity_phone_number.*

import retrofit2.HttpException
import java.net.HttpURLConnection

/**
 * Activity giving a possibility to change the phone number assigned to the account.
 * Validates the entered phone number and sends it to be saved.
 * Updates UI depending on data states resolved by [PhoneNumberViewModel].
 */
class PhoneNumberActivity : BaseActivity(), OnSelectionListener {

    /**
     * The extra key is private, so the intent must be built through createIntent().
     */
    companion object {

        private const val EXTRA_PHONE_NUMBER = "phone_number"

        /**
         * Creates intent directing to the activity, gets the current phone number.
         *
         * @param phoneNumber number to be displayed in the edit text as an initial phone number.
         *
         * @return intent ready to be opened with startActivity method.
         */
        fun createIntent(context: Context, phoneNumber: String?): Intent {

            val bundle = Bundle()
            // A null number is stored as "" so the edit text starts empty.
            bundle.putString(EXTRA_PHONE_NUMBER, phoneNumber ?: "")
            return Intent(context, PhoneNumberActivity::class.java).putExtras(bundle)
        }
    }

    private lateinit var phoneNumberViewModel: PhoneNumberViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<PhoneNumberBinding>(
                this, R.layout.activity_phone_number
        )
        // Button clicks from the layout are routed to onSelection().
        binding.setSelection(this)
        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The view model must exist before setupViews() and storePhoneNumber() use it.
        initViewModel()
        setupViews()
        // Must run after setupViews(): it reads the number that setupViews() put into the edit
        // text as the unchanged baseline.
        storePhoneNumber()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_edit_sulu_screen")
    }

    /**
     * Basic view setup: sets the title and the initial phone number, submits on the editor action
     * and updates the submit button state on text changes.
     */
    private fun setupViews() {
        mainToolbarTitle.setText(R.string.account_number)
        // append() leaves the cursor after the initial number.
        edtPhoneNumber.append(intent.getStringExtra(EXTRA_PHONE_NUMBER))

        // Any editor action submits, and returning true consumes it.
        edtPhoneNumber.setOnEditorActionListener { _, _, _ ->
            submitPhoneNumber(edtPhoneNumber.text.toString())
            true
        }
        edtPhoneNumber.addAfterTextChangedListener {
            // The submit button is enabled only while the text is non-empty and differs from the
            // saved number.
            btnSubmit.isEnabled = phoneNumberViewModel.isPhoneNumberChanged(edtPhoneNumber.text.toString())
        }
    }

    /**
     * Shows an error message related to the specified validation error.
     *
     * @param validationError validation error related to incorrect or empty text input.
     */
    private fun showValidationError(validationError: ValidationError) {
        hideLoading()
        val errorMessageId = when (validationError) {
            ValidationError.PHONE_NUMBER_IS_EMPTY -> R.string.error_phone_number_empty
            ValidationError.PHONE_NUMBER_INVALID -> R.string.error_phone_number_invalid
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(errorMessageId))
    }

    /**
     * Starts submitting the phone number if the entered data is valid.
     * If not, proper error message will be shown.
     */
    private fun submitPhoneNumber(phoneNumber: String) {
        KeyboardHelper.hideKeyboard(this)
        val isDataValid = phoneNumberViewModel.validatePhoneNumber(phoneNumber)
        if (isDataValid) {
            phoneNumberViewModel.requestPhoneNumberChange(phoneNumber)
        } else {
            showValidationError(phoneNumberViewModel.validationResult)
        }
    }

    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> submitPhoneNumber(edtPhoneNumber.text.toString())
        }
    }

    /**
     * Shows a message related to the request error: a general invalid data message for a bad request,
     * otherwise the message resolved for the exception (no connection etc.).
     *
     * @param e throwable object related to request response exception.
     */
    private fun showError(e: Throwable?) {

        val errorMessage = when {
            // A 400 response is shown as a general invalid-data message. Other errors, including a
            // null one, go to the resolver.
            e is HttpException && e.code() == HttpURLConnection.HTTP_BAD_REQUEST -> getString(R.string.error_invalid_data_general)
            else -> ErrorMessageResolver.getMessage(e, this)
        }

        showSnackBar(errorMessage)
    }

    private fun initViewModel() {
        phoneNumberViewModel = ViewModelProviders.of(
                this,
                MainComponent.instance.profileComponent
        ).get(PhoneNumberViewModel::class.java)
        // Observed with the activity as lifecycle owner, so updates stop when it is destroyed.
        observeViewModel()
    }

    private fun storePhoneNumber() {
        phoneNumberViewModel.savedPhoneNumber = edtPhoneNumber.text.toString()
    }

    /**
     * Sets observers to notify the ui about data changes in the [PhoneNumberViewModel].
     */
    private fun observeViewModel() {
        phoneNumberViewModel.result.observe(this, Observer { phoneNumberResultHolder: ResultHolder<Boolean>? ->
            hideLoading()
            // A null holder is treated as a failure with a null error.
            if (phoneNumberResultHolder != null && phoneNumberResultHolder.isSuccess()) {
                showInfoSnackBar(getString(R.string.success_phone_number_changed))
                // The current text becomes the new baseline, so the button below turns disabled
                // until the number is edited again.
                storePhoneNumber()
                btnSubmit.isEnabled = phoneNumberViewModel.isPhoneNumberChanged(edtPhoneNumber.text.toString())
            } else {
                showError(phoneNumberResultHolder?.error)
            }
        })
    }
}
