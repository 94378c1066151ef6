/*
 * Provides a screen for editing the user's length, prefilled from the intent extra and submitted
 * through LengthViewModel. onCreate binds the layout, builds the view model, wires the input
 * field, then records the prefilled text as the baseline that the submit button compares against.
 * Both the keyboard action and the submit button go through validateAndSubmit. That method either
 * shows a validation snackbar or asks the view model to send the value. The observed result either
 * shows success and moves the baseline, or shows an error message.
 */
package com.lanverex.lanverex.ui.useraccount.lenght

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.databinding.LengthBinding
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R
import retrofit2.HttpException
import java.net.HttpURLConnection

class LengthActivity : BaseActivity(), OnSelectionListener {

    private lateinit var lengthViewModel: LengthViewModel

    companion object {
        /**
         * A null length is stored as an empty string, so the field starts blank and the baseline
         * is "". For example, 180 is stored as "180".
         */
        fun createIntent(context: Context, length: Int?): Intent {
            val bundle = Bundle()
            if (length != null) {
                bundle.putString("length", length.toString())
            } else {
                bundle.putString("length", "")
            }
            return Intent(context, LengthActivity::class.java).putExtras(bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity becomes the binding's selection listener, so button clicks arrive in
        // onSelection.
        DataBindingUtil.setContentView<LengthBinding>(this, R.layout.activity_length).let {
            it.setSelection(this)
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The view model must exist before setupViews, because the text listener calls it, and
        // setLengthFromInput must run after the field is prefilled so the baseline matches it.
        initViewModel()
        setupViews()
        setLengthFromInput()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_edit_length_screen")
    }

    private fun initViewModel() {
        lengthViewModel =
            ViewModelProviders.of(this, MainComponent.instance.profileComponent)
                .get(LengthViewModel::class.java)
        observeViewModel()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.mainToolbarTitle)!!.setText(R.string.account_length)

        // The prefill happens before the text listener is registered, so it does not trigger the
        // enable check.
        findViewById<TextInputEditText>(R.id.edtLength)!!.append(intent.getStringExtra("length"))
        // Any editor action submits the current text, and returning true consumes the action.
        findViewById<TextInputEditText>(R.id.edtLength)!!.setOnEditorActionListener { _, _, _ ->
            val input = findViewById<TextInputEditText>(R.id.edtLength)!!
            validateAndSubmit(input.text.toString())
            true
        }

        // The button is enabled only for non-empty text that differs from the baseline. With a
        // baseline of "180", typing "180" disables it and "181" enables it.
        findViewById<TextInputEditText>(R.id.edtLength)!!.addAfterTextChangedListener {
            findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled =
                    lengthViewModel.isValidNewLength(findViewById<TextInputEditText>(R.id.edtLength)!!.text.toString())
        }
    }

    private fun setLengthFromInput() {
        lengthViewModel.length = findViewById<TextInputEditText>(R.id.edtLength)!!.text.toString()
    }

    private fun observeViewModel() {
        lengthViewModel.getLengthResult().observe(this,
            Observer<ResultHolder<Boolean>> { response ->
                hideLoading()
                // A null response falls to the error branch, which then receives a null error.
                if (response != null && response.isSuccess()) {
                    showInfoSnackBar(getString(R.string.success_length_changed))
                    // The submitted text becomes the new baseline, so the recheck below disables
                    // the button until the value is edited again.
                    setLengthFromInput()
                    findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled =
                            lengthViewModel.isValidNewLength(findViewById<TextInputEditText>(R.id.edtLength)!!.text.toString())
                } else {
                    showErrorMessage(response?.error)
                }
            })
    }

    private fun showErrorMessage(error: Throwable?) {
        // A 400 response gets the general invalid-data message; other errors use getMessage.
        val message: String = if (error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            getString(R.string.error_invalid_data_general)
        } else {
            error.getMessage(this)
        }
        showSnackBar(message)
    }

    private fun validateAndSubmit(value: String) {
        // The keyboard is hidden whether validation passes or fails.
        KeyboardHelper.hideKeyboard(this)
        if (lengthViewModel.validateLength(value)) {
            lengthViewModel.submitLength(value)
        } else {
            showValidationError(lengthViewModel.validationResult)
        }
    }

    private fun showValidationError(validationError: ValidationError) {
        hideLoading()
        val message = when (validationError) {
            ValidationError.LENGTH_IS_EMPTY -> getString(R.string.error_length_empty)
            ValidationError.LENGTH_IS_INVALID -> getString(R.string.error_length_invalid)
            else -> getString(R.string.error_invalid_data_general)
        }
        showSnackBar(message)
    }

    override fun onSelection(view: View) {
        // Only the submit button is handled; clicks from other views are ignored.
        when (view.id) {
            R.id.btnSubmit -> {
                val input = findViewById<TextInputEditText>(R.id.edtLength)!!
                validateAndSubmit(input.text.toString())
            }
        }
    }
}
