/*
 * Shows a contact and feedback screen whose options open web pages, share text or open the store
 * listing. onViewCreated gets the view model shared with the host activity and injects fields.
 * onResume, which runs after that, uses the view model to show the toolbar and set the title. The
 * data binding sends taps back to onSelection, which picks an action by the tapped view's id.
 */
package com.lanverex.lanverex.ui.contactfeedback

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.BuildConfig
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.dashboard.HomeActivityViewModel
import com.lanverex.lanverex.databinding.FragmentContactFeedbackBinding
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.utils.openPlayStore
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.utils.shareText
import com.lanverex.actifymove.R
import javax.inject.Inject

class ContactFeedbackFragment : BaseFragment(), OnSelectionListener {
    companion object {
        fun newInstance(): Fragment = ContactFeedbackFragment()
    }

    private lateinit var homeActivityViewModel: HomeActivityViewModel

    /**
     * Filled by MainComponent.inject in onViewCreated, so it cannot be read before that call.
     */
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    private fun initViewModel() {
        // Scoping to requireActivity() gives this fragment the same HomeActivityViewModel instance
        // as its host activity, so showToolbar and setTitle act on the activity's toolbar state.
        homeActivityViewModel = ViewModelProviders.of(requireActivity(),
            MainComponent.instance.dashboardComponent)
            .get<HomeActivityViewModel>(HomeActivityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val binding = DataBindingUtil.inflate<FragmentContactFeedbackBinding>(inflater,
                R.layout.fragment_contact_feedback, container, false)
        // Registers this fragment as the binding's selection listener, which is how taps in the
        // layout reach onSelection.
        binding.setSelection(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Needs initViewModel to have run in onViewCreated; the lateinit field would throw if
        // onResume came first.
        homeActivityViewModel.showToolbar()
        val title = getString(R.string.contact_title)
        homeActivityViewModel.setTitle(title)

        // Reported on every resume, so coming back from an opened page or share sheet logs the
        // screen again.
        analytics.trackScreen(requireActivity(), "state_profile_contact_screen")
    }

    override fun onSelection(view: View) {
        // Taps on any view id not listed here do nothing.
        when (view.id) {

            R.id.aboutOption -> openWebPage(requireActivity(),
                    getString(R.string.contact_about_link),
                    "https://company.example/over-ons")

            R.id.shareOption -> shareText(requireActivity(), getString(R.string.contact_share_text))

            R.id.contactOption -> openWebPage(requireActivity(),
                    getString(R.string.contact_contact_link),
                    "https://www.company.example/contact/")

            R.id.privacyOption -> openWebPage(requireActivity(),
                    getString(R.string.contact_privacy_link),
                    "https://www.company.example/privacystatement/")
            // The third argument includes BuildConfig.VERSION_NAME as a query parameter, so each
            // submission carries the installed app version.
            R.id.feedbackOption -> openWebPage(requireActivity(),
                    getString(R.string.contact_feedback_link),
                    "https://forms.company.example/to/iNom8S?platform=Android&version=${BuildConfig.VERSION_NAME}")

            R.id.opinionOption -> openPlayStore(requireActivity(),
                    "https://play.google.com/store/apps/details?id=com.example.app")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        MainComponent.instance.inject(this)
    }
}
