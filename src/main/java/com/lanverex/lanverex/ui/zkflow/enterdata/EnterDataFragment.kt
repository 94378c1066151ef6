/*
 * Collects a postal code, house number, optional postfix and a birth date, and submits them
 * through ZKViewModel. A boolean argument picks between the "ZK" and "unsure" variants of each
 * submit. onCreateView binds the layout to this fragment, injects dependencies and starts
 * observing the view model status, and onViewCreated wires the text watchers that enable the
 * submit button. Submit validates the address and sends the disclosed variant, while a confirmed
 * cancel sends the undisclosed variant. The status observer then either moves on to
 * DataSharingFragment or shows an error snackbar.
 */
package com.lanverex.lanverex.ui.zkflow.enterdata

import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.utils.addFragment
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.FragmentEnterDataBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.zkflow.ZKViewModel
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingFragment
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_enter_data.*
import org.threeten.bp.LocalDate

class EnterDataFragment : BaseFragment(), OnSelectionListener, DialogHelper.ConfirmationListener {
    companion object {
        /**
         * The flag is stored under "is_user_sure", which onSelection and onConfirmation read with
         * arguments!!, so an instance built without this factory throws when either runs.
         */
        fun newInstance(isUserSure: Boolean): Fragment {
            return EnterDataFragment().also { fragment ->
                fragment.arguments = Bundle().apply {
                    putBoolean("is_user_sure", isUserSure)
                }
            }
        }
    }

    /**
     * Filled by MainComponent.instance.inject in onCreateView and used only by the status observer
     * when a result succeeds.
     */
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    /**
     * Seeds the initial day shown by the date picker: today from setupListeners, then whatever
     * displayDate last parsed.
     */
    private lateinit var selectedDate: LocalDate
    private lateinit var zkViewModel: ZKViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentEnterDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_enter_data, container, false)
        binding.setViewModel(this)
        // Injection runs before initViewModel registers the observer that writes to
        // sharedPrefsHelper.
        MainComponent.instance.inject(this)
        initViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides the loading that submitData showed, because a failed validation sends no request that
     * would later reach the status observer.
     */
    private fun showValidationError(error: ValidationError) {
        hideLoading()
        val resId = when(error) {
            ValidationError.POSTAL_CODE_IS_EMPTY -> R.string.error_postal_code_empty
            ValidationError.POSTAL_CODE_IS_INVALID -> R.string.error_postal_code_invalid
            ValidationError.HOUSE_NUMBER_IS_EMPTY -> R.string.error_house_number_empty
            ValidationError.HOUSE_NUMBER_IS_INVALID -> R.string.error_house_number_invalid
            else -> R.string.error_invalid_data_general
        }

        showSnackBar(getString(resId))
    }

    /**
     * Setting dateTv.text fires the date watcher from setupListeners, so picking a date also
     * re-evaluates the submit button.
     */
    private fun displayDate(date: String) {
        dateTv.text = date
        dateTv.visibility = View.VISIBLE
        smallHintTv.visibility = View.VISIBLE
        normalHintTv.visibility = View.GONE
        // Parsing the formatted text back into selectedDate makes the picker reopen on the last
        // chosen day.
        selectedDate = DateUtils.parseDate(date)
    }

    private fun displayError(e: Throwable?) {
        showSnackBar(ErrorMessageResolver.getMessage(e, requireContext(), R.string.onboarding_new_password_error))
    }

    private fun handleUserSure(isUserSure: Boolean) {
        KeyboardHelper.hideKeyboard(requireContext())
        showLoading()

        if (isUserSure) {
            zkViewModel.submitZkUndisclosed()
        } else {
            zkViewModel.submitUnsureUndisclosed()
        }
    }

    /**
     * Loading stays visible on the success path until the status observer hides it.
     */
    private fun submitData(isUserSure: Boolean, postalCode: String, houseNumber: String, date: String, houseNumberPostfix: String) {
        KeyboardHelper.hideKeyboard(requireContext())
        showLoading()

        if (zkViewModel.validateAddress(postalCode, houseNumber)) {
            if (isUserSure) {
                zkViewModel.submitZkDisclosed(postalCode, houseNumber, DateUtils.parseDate(date), houseNumberPostfix)
            } else {
                zkViewModel.submitUnsureDisclosed(postalCode, houseNumber, DateUtils.parseDate(date), houseNumberPostfix)
            }
        } else {
            // The error shown is whatever zkViewModel.status holds once validateAddress has
            // returned false.
            showValidationError(zkViewModel.status)
        }
    }

    /**
     * Receives clicks from the bound layout, which gets this fragment through
     * binding.setViewModel(this).
     */
    override fun onSelection(view: View) {
        when(view.id) {
            R.id.birthdayContainer -> showDatePicker()
            R.id.btnSubmit -> {
                val isUserSure = arguments!!.getBoolean("is_user_sure")
                submitData(isUserSure, edtPostalCode.text.toString(), edtHouseNumber.text.toString(), dateTv.text.toString(), edtHouseNumberPostfix.text.toString())
            }
            // This fragment is passed as the listener, so the user's answer comes back through
            // onConfirmation.
            R.id.cancelBtn -> showDialog(requireContext(), getString(R.string.enter_data_cancel_alert_title), getString(R.string.enter_data_cancel_alert_info),
                    getString(R.string.enter_data_cancel_alert_enter_btn), getString(R.string.enter_data_cancel_alert_cancel_btn), false, this)
        }
    }

    /**
     * A confirmed cancel submits without address data, using the same sure flag as the submit
     * path; requestCode is ignored.
     */
    override fun onConfirmation(isConfirmed: Boolean, requestCode: Int) {
        if (isConfirmed) {
            handleUserSure(arguments!!.getBoolean("is_user_sure"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        // Must be set before showDatePicker reads it, since reading a lateinit property that was
        // never assigned throws.
        selectedDate = LocalDate.now()

        edtPostalCode.addAfterTextChangedListener {
            // All four watchers run the same check over the three current field texts, so
            // whichever field changed last, the button reflects the whole form.
            btnSubmit.isEnabled = zkViewModel.validateInput(edtPostalCode.text.toString(), edtHouseNumber.text.toString(), dateTv.text.toString())
        }
        edtHouseNumber.addAfterTextChangedListener {
            btnSubmit.isEnabled = zkViewModel.validateInput(edtPostalCode.text.toString(), edtHouseNumber.text.toString(), dateTv.text.toString())
        }
        // The postfix is not passed to validateInput, but editing it still refreshes the button
        // state.
        edtHouseNumberPostfix.addAfterTextChangedListener {
            btnSubmit.isEnabled = zkViewModel.validateInput(edtPostalCode.text.toString(), edtHouseNumber.text.toString(), dateTv.text.toString())
        }
        dateTv.addAfterTextChangedListener {
            btnSubmit.isEnabled = zkViewModel.validateInput(edtPostalCode.text.toString(), edtHouseNumber.text.toString(), dateTv.text.toString())
        }

        KeyboardHelper.showKeyboard(requireContext())
        edtPostalCode.requestFocus()
    }

    private fun initViewModel() {
        // The factory comes from zkFlowComponent, and the ViewModel is scoped to this fragment.
        zkViewModel = ViewModelProviders.of(this, MainComponent.instance.zkFlowComponent).get(ZKViewModel::class.java)
        observeStatus()
    }

    private fun observeStatus() {
        zkViewModel.getStatusLiveData().observe(this, Observer { result ->
            hideLoading()
            // A null result is treated as failure, and result?.error then passes null to
            // displayError.
            if (result != null && result.isSuccess()) {
                // The flag is written before the fragment switch, so it is already set when
                // DataSharingFragment starts.
                sharedPrefsHelper.putBoolean("DISPLAY_ZW_INTRO", true)
                addFragment(requireFragmentManager(), DataSharingFragment.newInstance(), R.id.fmContainer, DataSharingFragment::class.java.simpleName)
            } else {
                displayError(result?.error)
            }
        })
    }

    private fun showDatePicker() {
        DatePickerDialog(requireContext(),
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    val selectedDate = LocalDate.of(year, month + 1, day)
                    displayDate(DateUtils.formatDateWithPattern(selectedDate))
                }, selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth).also {
                    // Limits the picker to today or earlier, so no future date can be chosen.
                    it.datePicker.maxDate = System.currentTimeMillis()
                }.show()
    }
}
