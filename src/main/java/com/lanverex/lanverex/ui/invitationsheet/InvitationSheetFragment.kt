/*
 * Reads the invitation texts and the share code from the arguments set by newInstance. It then
 * chains two InvitationSheetViewModel requests: requestJoin on accept, and loadChallenges once the
 * join succeeds. The id returned by the join is kept so the loaded list can be matched against it.
 * The sheet is dismissed after the challenges load even when nothing matches, while an error from
 * either step shows a snackbar and keeps the sheet open.
 */
package com.lanverex.lanverex.ui.invitationsheet

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.databinding.InvitationModalBinding
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.replaceFragmentIfActive
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R

/**
 * Shows an invitation to a team challenge. Accept joins it by the share code and opens the joined
 * challenge in the home screen; decline closes the sheet.
 */
class InvitationSheetFragment : BottomSheetDialogFragment(), OnSelectionListener {

    private lateinit var binding: InvitationModalBinding
    private lateinit var viewModel: InvitationSheetViewModel
    /**
     * Set from the join result and compared with the id of each loaded challenge.
     */
    private var joinedChallengeId: Int? = null

    companion object {
        fun newInstance(adminFirstName: String,
                        challengeDescription: String,
                        challengeName: String,
                        challengeImageUrl: String,
                        code: String): InvitationSheetFragment = InvitationSheetFragment().apply {
            // Every value goes into the arguments bundle, so it survives re-creation, and
            // onViewCreated reads it back by the same keys.
            arguments = Bundle().apply {
                putString("admin_first_name", adminFirstName)
                putString("challenge_description", challengeDescription)
                putString("challenge_name", challengeName)
                putString("challenge_image_url", challengeImageUrl)
                putString("code", code)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_invitation_sheet, container, false)
        // Makes this fragment the layout's handler, so both buttons reach onSelection.
        binding.setHandler(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a fragment created without newInstance fail here.
        val args = arguments!!
        binding.modalTitle.text = getString(R.string.invitation_sheet_title, args.getString("admin_first_name"))
        binding.missionTitle.text = args.getString("challenge_name")
        binding.missionDescription.text = args.getString("challenge_description")
        binding.missionImage.loadImage(args.getString("challenge_image_url"))

        // invitationSheetComponent serves as the factory, and the view model is scoped to this
        // fragment.
        viewModel = ViewModelProviders.of(this, MainComponent.instance.invitationSheetComponent)
                .get(InvitationSheetViewModel::class.java)
        observeJoin()
        observeChallenges()
    }

    /**
     * Accept and decline share one listener, so the view itself tells them apart.
     */
    override fun onSelection(view: View) {
        when (view) {
            // A missing code is sent as an empty string rather than skipped.
            binding.acceptButton -> viewModel.requestJoin(arguments!!.getString("code") ?: "")
            binding.declineButton -> dismiss()
        }
    }

    private fun observeJoin() {
        viewModel.getJoinResult().observe(this, Observer {
            if (it != null && it.isSuccess()) {
                joinedChallengeId = it.value?.id
                // loadChallenges runs only after a successful join, so joinedChallengeId is
                // already set when the list arrives.
                viewModel.loadChallenges()
            } else {
                showError(it?.error)
            }
        })
    }

    /**
     * The joined challenge is looked up by id in the user's challenges and opened in place of the
     * home screen's current fragment.
     */
    private fun observeChallenges() {
        viewModel.getChallengesResult().observe(this, Observer {
            if (it != null && it.isSuccess()) {
                // Example: the join returns id 42 and the list holds ids 10 and 42, so challenge
                // 42 opens. With no match nothing opens, but the sheet still closes.
                it.value?.firstOrNull { challenge -> challenge.id == joinedChallengeId }?.let { challenge ->
                    openChallenge(challenge)
                }
                dismiss()
            } else {
                showError(it?.error)
            }
        })
    }

    private fun openChallenge(challenge: UserChallengesResponseModel) {
        (activity as? HomeActivity)?.let { home ->
            home.setSelectedTab(R.id.bottomNavigationOverview)
            // The pair's first and second go to replaceFragmentIfActive as the fragment and its
            // last argument.
            val fragment = ChallengeDetailBaseFragment.createStatusFragment(challenge)
            home.replaceFragmentIfActive(home.supportFragmentManager, fragment.first, R.id.fragmentContainer, fragment.second)
        }
    }

    private fun showError(error: Throwable?) {
        // A null error uses the generic text without asking the view model.
        val message = if (error != null)
            viewModel.getErrorMessage(requireContext(), error)
        else
            getString(R.string.anonymous_error)
        SnackbarUtil.showError(binding.root, message)
    }
}
