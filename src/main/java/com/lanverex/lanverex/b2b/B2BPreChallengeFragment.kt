/*
 * Shows a company program before its challenge starts. onViewCreated injects dependencies, obtains
 * a fragment-scoped B2BDetailViewModel and passes it to setViewModel. It then sets the list layout
 * manager, starts observing the company program and requests the latest one. A program passed to
 * onCompanyProgramLoaded fills the start-date message, client image and group list, and stores the
 * more-info URL. Clicks bound in onCreateView reach onSelection, which opens either the battle
 * info dialog or the more-info page.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.databinding.FragmentB2bPreChallengeBinding
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_b2b_pre_challenge.*

class B2BPreChallengeFragment : B2BChallengeBaseFragment(), OnSelectionListener {

    // This stays null until a program loads; until then, taps on the more-info text do nothing.
    private var moreInfoUrl: String? = null
    private var b2bViewModel: B2BDetailViewModel? = null

    // When the listener reports confirmed as false, the battle link opens in a web page titled
    // with the dialog title; a confirmed answer does nothing further.
    private fun showBattleInfoDialog() {
        DialogHelper().showConfirmation(
            requireContext(),
            getString(R.string.b2b_battle_dialog_title),
            getString(R.string.b2b_battle_dialog_description),
            getString(R.string.dialog_title_i_understand),
            getString(R.string.info_read_more),
            listener = object : DialogHelper.ConfirmationListener {
                override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
                    if (!confirmed) {
                        openWebPage(
                            requireActivity(), getString(R.string.b2b_battle_dialog_title),
                            getString(R.string.b2b_battle_link)
                        )
                    }
                }
            })
    }

    // Ranking data is not used before the challenge starts.
    override fun onChallengeRankingLoaded(b2bChallengeRanking: B2BChallengeRankingDetailModel?) {}

    // A null model leaves the views unchanged. The start date is formatted with "d MMMM", meaning
    // the day number followed by the full month name and no year.
    override fun onCompanyProgramLoaded(b2bCompanyChallengeDetails: B2BCompanyProgramDetailModel?) {
        b2bCompanyChallengeDetails?.let {
            moreInfoUrl = it.moreInfoUrl
            val date = DateUtils.formatDate(
                it.startDate.toLocalDate(),
                "d MMMM"
            )
            txtStatusChallengeMessage.text =
                getString(R.string.b2b_overview_more_challenge_message, date)
            // This only makes the text visible and never hides it, so with an empty URL it keeps
            // whatever visibility the layout sets.
            if (!moreInfoUrl.isNullOrEmpty()) {
                txtMoreInfo.visibility =
                    View.VISIBLE
            }
            imgB2BClient.loadImage(it.image, false)
            // A new adapter replaces the old one on every load.
            rvB2BPreChallenge.adapter = CompanyProgramGroupsAdapter(it)
            // The program's code is sent as the value of a "group_code" event.
            analytics.logEvent("B2B_prestart", "group_code", null, it.code)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentB2bPreChallengeBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_b2b_pre_challenge,
                container,
                false
            )
        // Registers this fragment as the click target, so bound clicks go to onSelection.
        binding.setSelection(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged again on every resume, not only the first time.
        analytics.trackScreen(requireActivity(), "state_b2b_details_prestart_screen")
    }

    override fun onSelection(view: View) {
        when (view.id) {
            R.id.txtLabelTitle -> {
                this.showBattleInfoDialog()
            }
            R.id.txtMoreInfo -> {
                // This runs only after a program has supplied a URL; the analytics event carries
                // an empty value.
                moreInfoUrl?.let {
                    analytics.logEvent(
                        "B2B_Groupcode_meerLanverex",
                        "B2B_Groupcode_meerLanverex",
                        null, ""
                    )
                    openWebPage(requireActivity(), getString(R.string.gdpr_more_info), it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainComponent.instance.inject(this)
        // Scoped to this fragment, so this is a separate instance from the one the onboarding
        // activity holds.
        b2bViewModel = ViewModelProviders.of(
            this,
            MainComponent.instance.b2BComponent
        ).get(B2BDetailViewModel::class.java)
        // The model was just assigned, so this block always runs. The layout manager is set before
        // any program can install an adapter, and observing starts before the load is requested.
        b2bViewModel?.let {
            setViewModel(it)
            rvB2BPreChallenge.layoutManager = LinearLayoutManager(context)
            observeCompanyProgram()
            loadLatestProgram()
        }
    }
}
