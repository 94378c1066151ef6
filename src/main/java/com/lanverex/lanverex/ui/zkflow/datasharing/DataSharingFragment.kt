/*
 * Shows a consent page in a web view and, when the submit button is pressed, asks ZKViewModel to
 * record the agreement. The view model is obtained and observed in onCreateView. The web view is
 * set up in onViewCreated, once the synthetic view lookup can find it. The consent reply drives
 * navigateNext, which sets preference flags and picks the next activity from stored preferences
 * and the host activity's extras before finishing the host.
 */
package com.lanverex.lanverex.ui.zkflow.datasharing

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.FragmentDataSharingBinding
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.zkflow.ZKViewModel
import com.lanverex.actifymove.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_data_sharing.*

class DataSharingFragment : BaseFragment(), OnSelectionListener {
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    private lateinit var zkViewModel: ZKViewModel

    companion object DataSharingFragmentCompanion {
        fun newInstance(): Fragment {
            return DataSharingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentDataSharingBinding = DataBindingUtil.inflate(inflater,
            R.layout.fragment_data_sharing,
            container,
            false)

        binding.setViewModel(this)
        MainComponent.instance.inject(this)
        initViewModel()
        return binding.root
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the view model and its in-flight flag live as long as the
        // fragment, not the activity.
        zkViewModel = ViewModelProviders.of(this, MainComponent.instance.zkFlowComponent).get(ZKViewModel::class.java)
        observeStatus()
    }

    private fun setupWebView() {

        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true

        webView.webChromeClient = object: WebChromeClient() {
            // Progress runs from 0 to 100; the loader is hidden on the first report above 80 and
            // again on each later one, so hideLoading may be called several times.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Hide the loader once most of the page has loaded
                if (newProgress > 80) {
                    hideLoading()
                }
            }
        }

        showLoading()
        webView?.loadUrl("https://www.healthapp.example/toestemmingsverklaring")
    }

    // Called through the binding set in onCreateView; only btnSubmit is handled, and other ids are
    // ignored.
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnSubmit -> zkViewModel.acknowledgeConsent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeStatus() {
        // Tied to the fragment's lifecycle, so a reply arriving while it is stopped is delivered
        // when it becomes active again.
        zkViewModel.getConsentLiveData().observe(this, object : Observer<ResultHolder<Boolean>> {
            override fun onChanged(result: ResultHolder<Boolean>?) {
                hideLoading()

                // A null result is handled as a failure, with a null throwable passed to
                // showError.
                if (result == null || !result.isSuccess()) {
                    showError(result?.error)
                }
                navigateNext()
            }
        })
    }

    private fun navigateNext() {
        sharedPrefsHelper.putBoolean("DISPLAY_ZW_INTRO", true)
        sharedPrefsHelper.putBoolean("DISPLAY_ZW_SHARING", true)

        val context = requireContext()
        val activity = requireActivity()

        // A data-source connection started earlier leads straight to home; otherwise the deep link
        // event type chooses the next screen.
        val intent = if (sharedPrefsHelper.getBoolean("DATASOURCE_CONNECTION_INITIATED", false)) {
            HomeActivity.createIntent(context, activity.intent.extras)
        } else {
            val extras = activity.intent.extras ?: Bundle()
            // getInt returns 0 for a missing key, so without a deep link event type the Google Fit
            // screen is chosen; only a value of 5 leads to B2B onboarding.
            if (extras.getInt("deep_link_event_type") != 5) {
                GoogleFitConnectionActivity.createIntent(context, activity.intent.extras)
            } else {
                B2BOnBoardingActivity.newIntent(context, extras)
            }
        }

        startActivity(intent)
        activity.finish()
    }

    private fun showError(e: Throwable?) {
        showSnackBar(ErrorMessageResolver.getMessage(e, requireContext(), R.string.onboarding_new_password_error))
    }
}
