/*
 * Shows the account gender screen: it displays the current gender from the launching intent, lets
 * the user pick a new one from a dialog, and submits it through GenderViewModel. The displayed
 * label is the shared state. Gender type codes are turned into localized names for display, and
 * names are turned back into codes for comparison and saving. onCreate must create the view model
 * before syncing the label into savedGender. After a successful save, the label is synced into
 * savedGender again, so the submit button tracks changes against the last stored value.
 */
package com.lanverex.lanverex.ui.useraccount.gender

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.databinding.GenderBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.activity_gender.*
import retrofit2.HttpException
import java.net.HttpURLConnection

class GenderActivity : BaseActivity(), OnSelectionListener
{
    private lateinit var genderViewModel: GenderViewModel
    // Only male and female are offered in the dialog, so "other" can be shown when passed in but
    // cannot be picked again.
    private lateinit var genderList: Array<CharSequence>


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        DataBindingUtil.setContentView<GenderBinding>(this, R.layout.activity_gender)
            .apply { setModel(this@GenderActivity) }

        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        initViewModel()
        setupViews()
        // This runs after setupViews so that savedGender is taken from the label just filled from
        // the intent. For example, "female" in the extras gives savedGender "female", and
        // isGenderChanged stays false until the user picks something else.
        syncGenderToViewModel()

    }


    override fun onResume()
    {
        super.onResume()
        analytics.trackScreen(this, "state_edit_scotty_screen")
    }


    override fun onSelection(view: View)
    {
        when (view.id)
        {
            R.id.genderContainer -> showGenderDialog()
            R.id.btnSubmit -> submitGender(genderTv.text.toString())
        }
    }


    private fun genderTypeToName(type: String) = when (type)
    {
        "male" -> getString(R.string.account_gender_male)
        "female" -> getString(R.string.account_gender_female)
        "other" -> getString(R.string.account_gender_other)
        else -> ""
    }


    // This reverses genderTypeToName by comparing against the localized strings. An empty or
    // unrecognized label gives null, which equals an unset savedGender.
    private fun nameToGenderType(name: String) = when (name)
    {
        getString(R.string.account_gender_male) -> "male"
        getString(R.string.account_gender_female) -> "female"
        getString(R.string.account_gender_other) -> "other"
        else -> null
    }


    private fun setupViews()
    {
        mainToolbarTitle.setText(R.string.account_gender)

        genderList = arrayOf(
                        getString(R.string.account_gender_male),
                        getString(R.string.account_gender_female))

        displayGender(genderTypeToName(intent.extras?.getString("gender_type") ?: ""))

        genderTv.addAfterTextChangedListener {
            // Picking "Male" while savedGender is "female" maps to "male", which differs, so the
            // button is enabled; picking the saved value again disables it.
            btnSubmit.isEnabled = genderViewModel.isGenderChanged(nameToGenderType(genderTv.text.toString()))}
    }


    private fun showError(error: Throwable?)
    {
        // A 400 response gets a generic invalid-data text; any other failure, including a null
        // error, goes through getMessage.
        val message =
            if(error is HttpException && error.code() == HttpURLConnection.HTTP_BAD_REQUEST)
                getString(R.string.error_invalid_data_general)
            else
                error.getMessage(this@GenderActivity)

        showSnackBar(message)
    }


    private fun showEmptyGender()
    {
        genderTv.text = ""
        genderTv.visibility = View.GONE

        smallHintTv.visibility = View.GONE
        normalHintTv.visibility = View.VISIBLE
    }


    private fun initViewModel()
    {
        genderViewModel =
            ViewModelProviders
                .of(this, MainComponent.instance.profileComponent)
                .get(GenderViewModel::class.java)

        observeViewModel()
    }


    private fun syncGenderToViewModel()
    {
        genderViewModel.savedGender = nameToGenderType(genderTv.text.toString())
    }


    private fun displayGender(genderType: String)
    {
        when
        {
            genderType.isEmpty() -> showEmptyGender()
            else -> showGenderValue(genderType)
        }
    }


    private fun showGenderValue(value: String)
    {
        genderTv.text = value
        genderTv.visibility = View.VISIBLE

        smallHintTv.visibility = View.VISIBLE
        normalHintTv.visibility = View.GONE
    }


    private fun submitGender(value: String)
    {
        when
        {
            // An unchanged value is not sent; the user sees the invalid-data message instead.
            genderViewModel.isGenderChanged(nameToGenderType(value)) -> genderViewModel.saveGender(nameToGenderType(value))
            else -> showSnackBar(getString(R.string.error_invalid_data_general))
        }
    }


    private fun observeViewModel()
    {
        genderViewModel.result.observe(this, Observer {
            result ->
            hideLoading()

            if (result?.isSuccess() == true)
            {
                val message = getString(R.string.success_gender_changed)

                showInfoSnackBar(message)

                syncGenderToViewModel()

                // The label is read again so the button reflects the value that was just stored.
                btnSubmit.isEnabled =
                    genderViewModel.isGenderChanged(nameToGenderType(genderTv.text.toString()) ?: "")
            }
            else
            {
                showError(result?.error)
            }
        })
    }


    private fun showGenderDialog()
    {
        AlertDialog
            .Builder(this)
            .setTitle(R.string.account_gender)
            .setItems(genderList) { _, which -> showGenderValue(genderList[which].toString()) }
            .show()
    }


    companion object Factory
    {
        fun intent(context: Context, genderType: String?): Intent
        {
            val bundle = Bundle()
            // A null type is stored as an empty string, which genderTypeToName turns into the
            // empty-state layout.
            bundle.putString("gender_type", genderType ?: "")
            return Intent(context, GenderActivity::class.java).putExtras(bundle)
        }
    }
}
