/*
 * Lets the user view and change an insurance number, backed by ZilverenKruisViewModel. The number
 * arrives prefilled through createIntent and is recorded as the viewmodel's current number. The
 * submit button is enabled only while the field holds a different, non-empty value. Submitting
 * from the button (via onSelection) or from the keyboard action hides the keyboard, validates
 * locally and hands the number to the viewmodel, whose result LiveData then drives a success or
 * failure snackbar.
 */
package com.lanverex.lanverex.ui.zilverenkruis

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.View
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.databinding.InsuranceBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R
import retrofit2.HttpException
import java.net.HttpURLConnection

class ZilverenKruisActivity : BaseActivity(), OnSelectionListener {
    private lateinit var zilverenKruisViewModel: ZilverenKruisViewModel

    private fun initViews() {
        findViewById<AppCompatTextView>(R.id.mainToolbarTitle)!!
                .setText(R.string.insurance_toolbar_title)

        findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!
                .append(intent.getStringExtra(EXTRA_INITIAL_NUMBER))
        // The keyboard action path submits exactly like the button; returning true marks the
        // action as handled.
        findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!
                .setOnEditorActionListener { _, _, _ ->
                    val num = findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!
                    submit(num.text.toString())
                    true
                }

        val edt = findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!
        // Registered after the prefill above, so the initial text does not toggle the button; with
        // current number "123", typing "1234" enables it and going back to "123" disables it.
        edt.addAfterTextChangedListener {
            val btn = findViewById<AppCompatButton>(R.id.btnSubmit)!!
            btn.isEnabled = zilverenKruisViewModel.isValidNewNumber(edt.text.toString())
        }

    }

    private fun showValidationError(validationError: ValidationError) {
        hideLoading()
        // Empty and invalid-format errors get their own messages; any other validation result
        // falls back to the general invalid-data text.
        @StringRes val resId = when (validationError) {
            ValidationError.ZILVEREN_KRUIS_NUMBER_EMPTY -> R.string.error_zilveren_kruis_number_empty
            ValidationError.ZILVEREN_KRUIS_NUMBER_INVALID -> R.string.error_zilveren_kruis_number_invalid
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(resId))
    }

    private fun submit(zilverenKruisNumber: String) {
        KeyboardHelper.hideKeyboard(this)
        // validate records its outcome in validationResult, which is read back here only when
        // validation fails.
        if (zilverenKruisViewModel.validate(zilverenKruisNumber)) {
            zilverenKruisViewModel.submit(zilverenKruisNumber)
        } else
            showValidationError(zilverenKruisViewModel.validationResult)
    }

    private fun showFailure(throwable: Throwable?) {
        // A bad request response means the server rejected the number
        val errorMessage = if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_BAD_REQUEST)
            getString(R.string.error_zilveren_kruis_number_invalid)
        else
            throwable.getMessage(this)
        showSnackBar(errorMessage)
    }

    private fun initViewModel() {
        // The profile component acts as the factory that builds the viewmodel with its repository.
        zilverenKruisViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent).get(ZilverenKruisViewModel::class.java)
        observeResult()
    }

    private fun storeNumber() {
        // Records the field's text as the value isValidNewNumber compares against, so resubmitting
        // the same text keeps the button disabled.
        zilverenKruisViewModel.currentNumber = findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!.text.toString()
    }

    private fun observeResult() {
        zilverenKruisViewModel.result.observe(this, Observer { resultHolder ->
            hideLoading()
            if (resultHolder != null && resultHolder.isSuccess()) {
                showInfoSnackBar(getString(R.string.success_zilveren_kruis_number_changed))
                // Storing the accepted number first makes the re-evaluation below disable the
                // button until the text changes again.
                storeNumber()
                findViewById<AppCompatButton>(R.id.btnSubmit)!!.run {
                    isEnabled = zilverenKruisViewModel.isValidNewNumber(this@ZilverenKruisActivity.findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!.text.toString())
                }
            } else
                showFailure(resultHolder?.error)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<InsuranceBinding>(this, R.layout.activity_insurance)
        binding.setModel(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Order matters: initViews installs listeners that call the viewmodel, and storeNumber
        // runs after the prefill so the starting number counts as current.
        initViewModel()
        initViews()
        storeNumber()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_edit_mothership_screen")
    }

    /**
     * Only the submit button is handled; any other view passed in is ignored.
     */
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {
                val num = findViewById<TextInputEditText>(R.id.edtZilverenKruis)!!
                submit(num.text.toString())
            }
        }
    }

    companion object {
        private const val EXTRA_INITIAL_NUMBER = "zilveren_kruis_number"
        fun createIntent(context: Context, initialNumber: String?): Intent {
            val bundle = Bundle()
            // A null number becomes an empty string, so the field starts empty and the current
            // number is "".
            bundle.putString(EXTRA_INITIAL_NUMBER, initialNumber ?: "")
            return Intent(context, ZilverenKruisActivity::class.java).putExtras(bundle)
        }
    }
}
