/*
 * Shows opt-in texts from remote config and routes the user onward once they accept. The layout is
 * data-bound with this fragment as its selection listener, so taps on the opt-in button and the
 * more-info text arrive in onSelection. Injection and text binding happen in onViewCreated.
 * Accepting logs an event, picks the next activity from a stored flag and the launch extras,
 * starts it and finishes the host.
 */
package com.lanverex.lanverex.optin

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.databinding.OptInBinding
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.actifymove.R
import com.lanverex.lanverex.utils.openWebPage
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_optin.*

class OptInFragment : BaseFragment(), OnSelectionListener {

    // Injected in onViewCreated, so onSelection can use it only after the view exists.
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    // Uses synthetic view references, so it works only once the view from onCreateView is in
    // place.
    private fun bindTexts() {
        txtOptInTitle.text =
            FirebaseConfig.remoteConfig.getString("opt_in_title")
        txtOptInDescription.text =
            FirebaseConfig.remoteConfig.getString("opt_in_description")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = DataBindingUtil.inflate<OptInBinding>(
            inflater, R.layout.fragment_optin, container, false
        )
        // Registers this fragment as the click handler the layout calls, which routes taps to
        // onSelection by view id.
        binding.setSelection(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSelection(view: View) {
        when (view.id) {
            R.id.btnOptIn -> {
                val activity = requireActivity()
                analytics.logEvent("new_account_opt_in", hashMapOf<String, Any>().apply {
                    put("opt_in", true)
                    put("cid", "AB")
                })

                startActivity(
                        when {
                            // If a data source connection was already started, the user goes
                            // straight home and the opt-in display flag is stored as true.
                            sharedPrefsHelper.getBoolean("DATASOURCE_CONNECTION_INITIATED", false) -> {
                                sharedPrefsHelper.putBoolean("DISPLAY_OPT_IN", true)
                                HomeActivity.createIntent(requireContext(), activity.intent.extras)
                            }
                            else -> {
                                // An empty fallback bundle makes the deep link check read 0 when
                                // the launch had no extras; the Google Fit branch still passes the
                                // original, possibly null, extras.
                                val extras = activity.intent.extras ?: Bundle()
                                // Deep link event type 5 continues with the B2B onboarding
                                if (extras.getInt("deep_link_event_type") != 5) {
                                    GoogleFitConnectionActivity.createIntent(
                                            activity, activity.intent.extras
                                    )
                                } else {
                                    B2BOnBoardingActivity.newIntent(activity, extras)
                                }
                            }
                        }
                )

                // Finishing after the start removes the opt-in screen from the back stack.
                activity.finish()
            }
            R.id.txtMoreInfo -> {
                val activity = requireActivity()
                openWebPage(
                    activity, getString(R.string.gdpr_more_info),
                    "https://company.example/privacy"
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainComponent.instance.inject(this)
        bindTexts()
    }

    companion object Launcher
}
