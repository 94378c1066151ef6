/*
 * Takes a code typed by the user and hands it back to the calling activity as a result. onCreate
 * binds the layout, injects, builds EnterCodeViewModel and then wires the text field. The keyboard
 * action and the button both go through validateAndSubmit. That method either finishes with
 * RESULT_OK and the code under "enter_code", or shows a snackbar naming the validation error.
 */
package com.lanverex.lanverex.ui.entercode

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatButton
import android.view.View
import com.lanverex.lanverex.callbacks.KeyboardHelper
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.ValidationError
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.databinding.EnterCodeBinding
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.utils.addAfterTextChangedListener
import com.lanverex.actifymove.R

class EnterCodeActivity : BaseActivity(), OnSelectionListener {

    companion object {
        fun newIntent(context: Context) = Intent(context, EnterCodeActivity::class.java)
    }

    private lateinit var enterCodeViewModel: EnterCodeViewModel

    private fun setupViews() {
        // The listener ignores the action id and returns true, so any editor action from the field
        // submits and is consumed.
        findViewById<TextInputEditText>(R.id.edtEnterCode)!!
                .setOnEditorActionListener { _, _, _ ->

            val editText: TextInputEditText = findViewById(R.id.edtEnterCode)!!
            validateAndSubmit(editText.text.toString())
            true
        }

        // After every edit the button's enabled state is set again from isCodeValid, so clearing
        // the field disables it.
        findViewById<TextInputEditText>(R.id.edtEnterCode)!!.addAfterTextChangedListener {
            findViewById<AppCompatButton>(R.id.enterCodeBtn)!!.isEnabled =
                    enterCodeViewModel.isCodeValid(
                            findViewById<TextInputEditText>(R.id.edtEnterCode)!!
                                    .text.toString())
        }
    }

    private fun showError(error: ValidationError) {
        val messageId = when (error) {
            // Only an empty code has its own message; every other error value falls back to the
            // general invalid-data text.
            ValidationError.CODE_IS_EMPTY -> R.string.error_enter_code_empty
            else -> R.string.error_invalid_data_general
        }
        val message = getString(messageId)
        showSnackBar(message)
    }

    private fun returnResult(code: String) {
        val dataIntent = Intent()
        val bundle = Bundle()
        // The caller must read the code from the extras under the "enter_code" key.
        bundle.putString("enter_code", code)
        dataIntent.putExtras(bundle)
        setResult(Activity.RESULT_OK, dataIntent)
        finish()
    }

    private fun initViewModel() {
        enterCodeViewModel = ViewModelProviders.of(
                this, MainComponent.instance.enterCodeComponent).get(EnterCodeViewModel::class.java)
    }

    private fun validateAndSubmit(text: String) {
        KeyboardHelper.hideKeyboard(this)
        // validateCode also updates enterCodeViewModel.validationError, which the else branch then
        // reads. For an empty string it returns false with CODE_IS_EMPTY, so the empty-code
        // snackbar appears.
        if (enterCodeViewModel.validateCode(text)) {
            returnResult(text)
        } else {
            showError(enterCodeViewModel.validationError)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<EnterCodeBinding>(this, R.layout.activity_enter_code)
        MainComponent.instance.inject(this)
        binding.setModel(this)
        // Must come before setupViews, because the text-change listener reads enterCodeViewModel.
        initViewModel()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_enter_team_code_screen")
    }

    override fun onSelection(view: View) {
        when (view.id) {
            // Reads the field at tap time, so the current text is the one validated.
            R.id.enterCodeBtn -> validateAndSubmit(
                    (findViewById<TextInputEditText>(R.id.edtEnterCode))!!.text.toString())
        }
    }

}
