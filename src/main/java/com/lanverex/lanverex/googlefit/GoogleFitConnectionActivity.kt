/*
 * Runs the Google Fit connection step of onboarding. The connect button checks that the device is
 * online and asks the view model to connect, while the activity observes the fit state and
 * connection status. A connected state stores two flags and opens HomeActivity with this screen's
 * extras. Failures that carry a connection result go back to the view model to resolve, other
 * failures offer a retry snackbar, and activity results are forwarded to the view model.
 */
package com.lanverex.lanverex.googlefit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import com.lanverex.lanverex.analytics.AnalyticsFacade
import com.lanverex.lanverex.callbacks.NetworkUtils
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.dashboard.ConnectionFailState
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.viewModel.GoogleFitConnectionActivityViewModel
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R
import javax.inject.Inject

class GoogleFitConnectionActivity : AppCompatActivity() {

    @Inject
    lateinit var sharedPrefsHelper : SharedPrefsHelper

    private var viewModel: GoogleFitConnectionActivityViewModel? = null

    @Inject
    lateinit var analytics: AnalyticsFacade

    private fun connectOrShowOffline() {
        // Connection is attempted only when the device is online and the view model reports Fit as
        // not connected; in every other case, including a null view model, the offline error
        // snackbar is shown.
        if (NetworkUtils.isOnline(this) && viewModel?.isGoogleFitConnected() == false) viewModel?.connect() else SnackbarUtil.showError(window.decorView.rootView, getString(R.string.error_internet_offline))
    }

    private fun observeFitState() {
        viewModel?.fitStatusData?.observe(this, object : Observer<ResultHolder<ConnectionFailState>> {
            override fun onChanged(resultHolder: ResultHolder<ConnectionFailState>?) {
                run {

                    if (resultHolder?.isSuccess() == true) {
                        val value = resultHolder.value
                        if (value != null) {
                            // Cases are checked in order, so a connected value navigates even if
                            // fail fields are set. A value matching none of the three does
                            // nothing, while an unsuccessful result shows the retry snackbar.
                            when {
                                value.connected -> navigateToHome()
                                value.googleConnectionFailModel.connectionFailed -> {

                                    val connectionResult = value.googleConnectionFailModel.connectionResult
                                    connectionResult?.let {
                                        // A failure carrying a connection result is handed to the
                                        // view model to resolve with this activity; without one
                                        // the user only gets the retry snackbar.
                                        viewModel?.resolveConnectionError(it, this@GoogleFitConnectionActivity)
                                    } ?: showRetrySnackbar()
                                }
                                value.pending -> showRetrySnackbar()
                            }
                        }
                    } else {
                        showRetrySnackbar()
                    }
                }
            }
        })
    }

    private fun showRetrySnackbar() {
        SnackbarUtil.showErrorWithAction(window.decorView.rootView, getString(R.string.error_google_fit_connection), getString(R.string.error_google_fit_connect_button), View.OnClickListener {
            // Retry simulates a tap on the connect button, so it goes through the same online
            // check as a real tap.
            findViewById<AppCompatButton>(R.id.fitDataSourceConnBtnAccountConnect)!!.performClick()
        })
    }

    private fun navigateToHome() {
        sharedPrefsHelper.putBoolean(
                "DATASOURCE_CONNECTION_INITIATED", true)
        sharedPrefsHelper.putBoolean("DISPLAY_OPT_IN", true)
        // The original launch extras are forwarded to HomeActivity, and finishAffinity removes
        // this activity and those below it in the task, so Back does not return here.
        startActivity(HomeActivity.createIntent(this, intent.extras))
        finishAffinity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are forwarded; the data intent is not passed on.
        viewModel?.handleActivityResult(requestCode, resultCode)
    }

    private fun observeConnectionStatus() {
        viewModel?.connectionStatusData?.observe(this, object : Observer<ResultHolder<Boolean>> {
            override fun onChanged(resultHolder: ResultHolder<Boolean>?) {
                run {
                    if (resultHolder?.isSuccess() == true) {
                        // Shown on a successful status result. The indefinite snackbar stays until
                        // dismissed, and its action reruns connectOrShowOffline.
                        SnackbarUtil.showSnackbarWithAction(window.decorView.rootView, getString(R.string.error_google_fit_connection), Snackbar.LENGTH_INDEFINITE, ContextCompat.getColor(this@GoogleFitConnectionActivity, R.color.colorError), ContextCompat.getColor(this@GoogleFitConnectionActivity, R.color.colorTextSnackBarMsg), getString(R.string.error_google_fit_connect_button), View.OnClickListener { connectOrShowOffline() })
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_fit_connection)

        // The view model must exist before the observers below register, and setContentView above
        // must run before findViewById can find the button.
        viewModel = ViewModelProviders.of(this, MainComponent.instance.viewModelFactory).get(GoogleFitConnectionActivityViewModel::class.java)
        MainComponent.instance.inject(this)

        findViewById<AppCompatButton>(R.id.fitDataSourceConnBtnAccountConnect)!!.setOnClickListener(View.OnClickListener {
            connectOrShowOffline()
        })
        observeFitState()
        observeConnectionStatus()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_onboarding_connect_steps_screen")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destruction, including configuration changes, although the view model
        // itself survives those.
        viewModel?.disconnect()
    }

    companion object Launcher {
        fun createIntent(context: Context, bundle: Bundle?): Intent {
            val intent = Intent(context, GoogleFitConnectionActivity::class.java)
            // A null bundle leaves the intent without extras.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            return intent
        }
    }

}
