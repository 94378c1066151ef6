/*
 * Shows the second onboarding screen, which lets the user choose between signing in and signing
 * up. The lifecycle matches the first screen: onCreateView inflates the layout, onViewCreated sets
 * the remote config text and the button listeners, and each onResume sends a screen event. Two
 * small listener classes each keep a fragment manager and add their own target fragment into
 * R.id.fragmentContainer when clicked.
 */
package com.lanverex.lanverex.ui.onboarding.onboardingsecond

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.onboarding.signIn.SignInFragment
import com.lanverex.lanverex.ui.onboarding.signup.SignUpFragment
import com.lanverex.lanverex.utils.addFragment
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_onboarding_second.*

class OnboardingSecondFragment : BaseFragment() {

    companion object {
        fun newInstance(): Fragment {
            return OnboardingSecondFragment()
        }
    }

    // Keeps the manager given at construction, so a click uses the one captured in onViewCreated
    // rather than looking it up again.
    class LoginClickListener(private val fragmentManager: FragmentManager) : View.OnClickListener {

        override fun onClick(view: View?) {
            addFragment(fragmentManager, SignInFragment.createFragment(), R.id.fragmentContainer, SignInFragment::class.java.simpleName)
        }
    }

    // Follows the same pattern as LoginClickListener but adds the sign-up fragment, which is built
    // with newInstance rather than createFragment.
    class RegistrationClickListener(private val fragmentManager: FragmentManager) : View.OnClickListener {

        override fun onClick(view: View?) {
            addFragment(fragmentManager, SignUpFragment.newInstance(),
                    R.id.fragmentContainer, SignUpFragment::class.java.simpleName)
        }
    }

    private fun showDescriptionText() {
        val descriptionTv = onboardingMessageTv
        // Has the same need for an existing view as the first screen's version; only the config
        // key differs.
        val descriptionText = FirebaseConfig.remoteConfig.getString("onboarding_first_description_two")
        descriptionTv.text = descriptionText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_second, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(requireActivity(), "state_onboarding_intro_2_screen")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up once when the view is created and shared by both listeners; this throws if the
        // fragment is not attached at that point.
        val fragmentManager = requireFragmentManager()

        onboardingLoginBtn.setOnClickListener(LoginClickListener(fragmentManager))
        onboardingRegistrationBtn.setOnClickListener(RegistrationClickListener(fragmentManager))

        showDescriptionText()
    }

}
