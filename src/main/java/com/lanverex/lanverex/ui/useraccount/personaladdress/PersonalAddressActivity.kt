/*
 * Lets the user edit a postal address (street, house number, postal code, city) that arrives
 * prefilled through the extras built by createIntent. onCreate binds the layout, gets
 * PersonalAddressViewModel, fills the fields, then copies their text into the view model with
 * syncViewModel. Every edit calls the view model's isChanged with the four current texts to enable
 * or disable the submit button. Submitting from the button or from the city field's editor action
 * validates first, then saves. The view model's result LiveData either reports success, which
 * re-syncs the view model and recomputes the button, or an error shown in a snackbar.
 * initViewModel must run before setupViews, because the listeners read addressViewModel, and
 * syncViewModel must come after setupViews so it copies the prefilled text.
 */
package com.lanverex.lanverex.ui.useraccount.personaladdress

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

import com.lanverex.lanverex.databinding.AddressFormBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.actifymove.R

import retrofit2.HttpException
import java.net.HttpURLConnection

/**
 * Acts as the OnSelectionListener handed to the data binding, so layout clicks reach onSelection.
 */
class PersonalAddressActivity : BaseActivity(), OnSelectionListener {

    /**
     * Assigned in initViewModel during onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addressViewModel: PersonalAddressViewModel

    private fun setupViews() {
        findViewById<TextView>(R.id.mainToolbarTitle)!!.setText(R.string.account_address)
        findViewById<TextInputEditText>(R.id.edtStreet)!!.append(intent.getStringExtra(
            STREET
        ))
        // House number and postfix share one field, so extras "12" and "a" show as "12a"; the save
        // path only ever receives the combined text.
        findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.append(
            intent.getStringExtra(HOUSE_NUMBER) + intent.getStringExtra(HOUSE_NUMBER_POSTFIX)
        )

        findViewById<TextInputEditText>(R.id.edtPostcode)!!.append(intent.getStringExtra(
            POSTAL_CODE
        ))
        findViewById<TextInputEditText>(R.id.edtCity)!!.append(intent.getStringExtra(CITY))

        // Any editor action on the city field submits, whatever the action id; returning true
        // consumes the event.
        findViewById<TextInputEditText>(R.id.edtCity)!!.setOnEditorActionListener { _, _, _ ->
            submitAddressFields(
                findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
            )
            true
        }

        // The four listeners are identical, so editing any field re-evaluates the button against
        // all four current texts.
        findViewById<TextInputEditText>(R.id.edtStreet)!!.addAfterTextChangedListener({
            findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled =
                    addressViewModel.isChanged(
                        findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
                    )
        })

        findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.addAfterTextChangedListener({
            findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled =
                    addressViewModel.isChanged(
                        findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
                    )
        })

        findViewById<TextInputEditText>(R.id.edtPostcode)!!.addAfterTextChangedListener({
            findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled =
                    addressViewModel.isChanged(
                        findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
                    )
        })

        findViewById<TextInputEditText>(R.id.edtCity)!!.addAfterTextChangedListener({
            findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled =
                    addressViewModel.isChanged(
                        findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                        findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
                    )
        })
    }

    private fun showValidationError(error: ValidationError) {
        // Clears any loading state, because a failed validation means no request is made.
        hideLoading()
        // Validation values without a case here fall back to the general invalid-data message.
        val messageRes = when (error) {
            ValidationError.STREET_IS_EMPTY -> R.string.error_street_empty
            ValidationError.HOUSE_NUMBER_IS_EMPTY -> R.string.error_house_number_empty
            ValidationError.HOUSE_NUMBER_IS_INVALID -> R.string.error_house_number_invalid
            ValidationError.POSTAL_CODE_IS_EMPTY -> R.string.error_postal_code_empty
            ValidationError.POSTAL_CODE_IS_INVALID -> R.string.error_postal_code_invalid
            ValidationError.CITY_IS_EMPTY -> R.string.error_city_empty
            else -> R.string.error_invalid_data_general
        }
        showSnackBar(getString(messageRes))
    }

    private fun submitAddressFields(street: String, houseNumber: String, postalCode: String, city: String) {
        KeyboardHelper.hideKeyboard(this)
        // validationResult is read only after validate has run, so it reflects this submission's
        // texts.
        if (addressViewModel.validate(street, houseNumber, postalCode, city)) {
            // The outcome is not returned here; it arrives later through the result LiveData
            // observed in observeViewModel.
            addressViewModel.save(street, houseNumber, postalCode, city)
        } else {
            showValidationError(addressViewModel.validationResult)
        }
    }

    private fun showError(throwable: Throwable?) {
        showSnackBar(
            if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                getString(R.string.error_invalid_data_general)
            } else {
                ErrorMessageResolver.getMessage(
                    throwable,
                    this
                )
            }
        )
    }

    private fun initViewModel() {
        // The factory comes from MainComponent.profileComponent, and ViewModelProviders keeps the
        // same instance across configuration changes of this activity.
        addressViewModel = ViewModelProviders.of(
            this,
            MainComponent.instance.profileComponent
        ).get(PersonalAddressViewModel::class.java)
        // Registered once per onCreate and tied to this activity's lifecycle, so no observer is
        // left behind after destroy.
        observeViewModel()
    }

    /**
     * Writes the four current field texts into the view model; called once at startup and again
     * after each successful save.
     */
    private fun syncViewModel() {
        addressViewModel.street = findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString()
        addressViewModel.houseNumber = findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString()
        addressViewModel.postalCode = findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString()
        addressViewModel.city = findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
    }

    private fun observeViewModel() {
        addressViewModel.result.observe(this, Observer<ResultHolder<Boolean>> { result ->
            hideLoading()
            // A null result takes the error branch, so showError receives null and the resolver
            // picks the message.
            if (result != null && result.isSuccess()) {
                showInfoSnackBar(getString(R.string.success_address_changed))
                // The view model must take the saved texts before isChanged is called just below,
                // so the button is recomputed against what was saved.
                syncViewModel()
                findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled = addressViewModel.isChanged(
                    findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                    findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                    findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                    findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
                )
            } else {
                showError(result?.error)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<AddressFormBinding>(this, R.layout.activity_address)
        // Without this handler the submit button's click binding has nowhere to deliver
        // onSelection.
        binding.setHandler(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.mainToolbar))
        // The toolbar's built-in title is hidden because setupViews writes the title into its own
        // TextView.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        initViewModel()
        setupViews()
        // Must follow setupViews; before it the fields are still empty and the view model would
        // get blank values.
        syncViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not just the first, so returning to the screen is counted again.
        analytics.trackScreen(this, "state_edit_chekov_screen")
    }

    /**
     * Only the submit button is handled; clicks from any other view id are ignored.
     */
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> submitAddressFields(
                findViewById<TextInputEditText>(R.id.edtStreet)!!.text.toString(),
                findViewById<TextInputEditText>(R.id.edtHomeNumber)!!.text.toString(),
                findViewById<TextInputEditText>(R.id.edtPostcode)!!.text.toString(),
                findViewById<TextInputEditText>(R.id.edtCity)!!.text.toString()
            )
        }
    }

    companion object {
        private const val STREET = "street"
        private const val HOUSE_NUMBER = "house_number"
        private const val HOUSE_NUMBER_POSTFIX = "house_number_postfix"
        private const val POSTAL_CODE = "postal_code"
        private const val CITY = "city"

        /**
         * Builds the launch intent; each null argument is stored as an empty string, so setupViews
         * reads "" instead of null for every key set here.
         */
        fun createIntent(
            context: Context,
            street: String?,
            houseNumber: String?,
            houseNumberPostfix: String?,
            postalCode: String?,
            city: String?
        ): Intent {

            val b = Bundle()
            b.putString(STREET, street ?: "")
            b.putString(HOUSE_NUMBER, houseNumber ?: "")
            b.putString(HOUSE_NUMBER_POSTFIX, houseNumberPostfix ?: "")
            b.putString(POSTAL_CODE, postalCode ?: "")
            b.putString(CITY, city ?: "")

            return Intent(context, PersonalAddressActivity::class.java).putExtras(b)
        }
    }
}
