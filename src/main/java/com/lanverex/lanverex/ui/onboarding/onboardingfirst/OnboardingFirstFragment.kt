/*
 * Shows the first onboarding screen. onCreateView inflates its layout. onViewCreated fills the
 * message from a remote config string and sets the next button to add the second onboarding
 * fragment into R.id.fragmentContainer. onResume reports the screen to analytics.
 */
package com.lanverex.lanverex.ui.onboarding.onboardingfirst

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.onboarding.onboardingsecond.OnboardingSecondFragment
import com.lanverex.lanverex.utils.addFragment
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_onboarding_first.*

class OnboardingFirstFragment : BaseFragment() {

    companion object {
        fun newInstance(): Fragment {
            return OnboardingFirstFragment()
        }
    }

    // Reaches the text view through the synthetic accessor, which needs the fragment's view to
    // exist, so this must run only after onCreateView has returned, as it does from onViewCreated.
    private fun showDescriptionText() {
        val descriptionTv = onboardingMessageTv
        val descriptionText = FirebaseConfig.remoteConfig.getString("onboarding_first_description_one")
        descriptionTv.text = descriptionText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_first, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation, so the screen event can be sent more
        // than once per instance.
        analytics.trackScreen(requireActivity(), "state_onboarding_intro_1_screen")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nextScreenBtn = onboardingNextBtn
        nextScreenBtn.setOnClickListener {
            // The manager is looked up at click time, not when the view is created;
            // requireFragmentManager throws if the fragment is no longer attached.
            val fragmentManager = requireFragmentManager()
            addFragment(fragmentManager, OnboardingSecondFragment.newInstance(), R.id.fragmentContainer,
                    OnboardingSecondFragment::class.java.simpleName)
        }

        showDescriptionText()
    }

}
