/*
 * Lets the user pick a date of birth with a DatePickerDialog and submit it through
 * DateOfBirthViewModel. The starting date comes from the extra built by createIntent; onCreate
 * shows it and records it as lastDateOfBirth, so the submit button is enabled only for a changed,
 * well formed date. Taps reach onSelection through the binding callback, and each result from the
 * view model shows a snackbar; on success, the new date becomes the recorded one.
 */
package com.lanverex.lanverex.ui.useraccount.dateofbirth

import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.lanverex.databinding.ActivityBirthdayBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.activity_birthday.*
import org.threeten.bp.LocalDate
import retrofit2.HttpException
import java.net.HttpURLConnection

class DateOfBirthActivity : BaseActivity(), OnSelectionListener {

    private lateinit var dateOfBirthViewModel: DateOfBirthViewModel

    /**
     * The date the picker opens on; showDate keeps it in step with the shown text, and it is today
     * when no valid date was passed.
     */
    private lateinit var selectedDate: LocalDate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityBirthdayBinding>(this, R.layout.activity_birthday)
        binding.setCallback(this)
        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The view model must exist before initDate, whose text listener queries it, and
        // recordDateInput must run after initDate so that it captures the initially shown text.
        initViewModel()
        initDate()
        recordDateInput()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_edit_mccoy_screen")
    }

    private fun initDate() {
        mainToolbarTitle.setText(R.string.account_birthday)
        val dateOfBirth = intent.extras?.getString(DATE_OF_BIRTH_EXTRA) ?: ""
        if (DateUtils.isValidDate(dateOfBirth)) {
            selectedDate = DateUtils.parseDate(dateOfBirth)
            showDate(dateOfBirth)
        } else {
            selectedDate = LocalDate.now()
            showEmptyDate()
        }
        // Attached after the first showDate call, so the initial text is already in place before
        // this check is added.
        dateTv.addAfterTextChangedListener {
            btnSubmit.isEnabled = dateOfBirthViewModel.isChangedValidDate(dateTv.text.toString())
        }
    }

    private fun showDate(date: String) {
        dateTv.text = date
        dateTv.visibility = View.VISIBLE
        smallHintTv.visibility = View.VISIBLE
        normalHintTv.visibility = View.GONE
        // Re-parsing makes the picker open next time on whatever date was last shown.
        selectedDate = DateUtils.parseDate(date)
    }

    private fun showEmptyDate() {
        dateTv.text = ""
        dateTv.visibility = View.GONE
        smallHintTv.visibility = View.GONE
        normalHintTv.visibility = View.VISIBLE
    }

    private fun initViewModel() {
        dateOfBirthViewModel = ViewModelProviders.of(this, MainComponent.instance.profileComponent)[DateOfBirthViewModel::class.java]
        observeViewModel()
    }


    override fun onSelection(view: View) {
        when (view.id) {
            R.id.birthdayContainer -> showDatePicker()

            R.id.btnSubmit -> submitDate(dateTv.text.toString())

            else -> {
            }
        }
    }

    /**
     * Repeats the check that drives the button state; an unchanged or malformed text shows the
     * general invalid-data snackbar instead of sending a request.
     */
    private fun submitDate(dateString: String) {
        if (dateOfBirthViewModel.isChangedValidDate(dateString)) {
            dateOfBirthViewModel.submitDateOfBirth(DateUtils.parseDate(dateString))
        } else {
            showSnackBar(getString(R.string.error_invalid_data_general))
        }
    }

    // Remembers the shown date so that only a changed date can be submitted
    private fun recordDateInput() {
        dateOfBirthViewModel.lastDateOfBirth = dateTv.text.toString()
    }

    private fun observeViewModel() {
        dateOfBirthViewModel.result.observe(this, Observer{ resultHolder ->
            hideLoading()
            // A null holder falls into the error branch and reaches showError with a null error.
            // On success, the submitted text becomes the recorded date, so the button turns off
            // until another date is picked.
            if (resultHolder != null && resultHolder.isSuccess()) {
                showInfoSnackBar(getString(R.string.success_date_of_birth_changed))
                recordDateInput()
                btnSubmit.isEnabled = dateOfBirthViewModel.isChangedValidDate(dateTv.text.toString())
            } else {
                showError(resultHolder?.error)
            }
        })
    }

    private fun showError(error: Throwable?) {
        // Only an HTTP 400 response gets the general invalid-data text; every other error, null
        // included, goes through the getMessage extension.
        val message = if (error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            getString(R.string.error_invalid_data_general)
        } else {
            error.getMessage(this)
        }

        showSnackBar(message)
    }


    private fun showDatePicker() {
        // Example: a selectedDate of 1990-03-15 opens the picker at month 2; picking that day
        // returns month 2, which is rebuilt here as LocalDate.of(1990, 3, 15).
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val date = LocalDate.of(year, month + 1, dayOfMonth)
            showDate(DateUtils.formatDateWithPattern(date))
        }

        // DatePickerDialog counts months from 0, LocalDate from 1
        val datePickerDialog = DatePickerDialog(this, dateSetListener,
                selectedDate.year,
                selectedDate.monthValue - 1,
                selectedDate.dayOfMonth)

        val datePicker = datePickerDialog.datePicker
        // Stops dates after the current moment from being picked.
        datePicker.maxDate = System.currentTimeMillis()

        datePickerDialog.show()
    }

    companion object DateOfBirthIntentFactory {
        private val DATE_OF_BIRTH_EXTRA = "date_of_birth"
        fun createIntent(context: Context, dateOfBirth: LocalDate?): Intent {
            val extras = Bundle()
            // A null date is sent as an empty extra; for any extra that fails
            // DateUtils.isValidDate, initDate shows the empty state and opens the picker on today.
            extras.putString(DATE_OF_BIRTH_EXTRA, if (dateOfBirth != null) DateUtils.formatDateWithPattern(dateOfBirth) else "")
            return Intent(context, DateOfBirthActivity::class.java).putExtras(extras)
        }
    }
}
