/*
 * Shows a team challenge's members and outstanding invitations, a status banner, and the controls
 * to start, invite, remind, remove members, and abort or leave. Adapter callbacks and the options
 * menu record a PendingAction and open a confirmation dialog. onConfirmation then sends that
 * action to the view model. Results come back through LiveData observers registered in
 * onViewCreated and through the callbacks onDetailLoaded, onIdLoaded, onMarkedComplete and
 * onLeftChallenge. Fields such as recentSelectedUser, isInvitationSelected and removeMemberId
 * carry the selected user from the tapped row to the dialog result or the observer that reports
 * the outcome.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.TeamMembersItemModel
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.ui.inviteteammember.InviteTeamMemberActivity
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.replaceFragment
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_team_challenge_status.*

/**
 * Fragment showing a team challenge's members, status and start controls.
 */
class TeamChallengeStatusFragment :
    ChallengeDetailBaseFragment(),
    ChallengeMembersAdapter.StartChallengeListener,
    ChallengeMembersAdapter.AddMemberListener,
    ChallengeMembersAdapter.MemberActionListener,
    DialogHelper.ConfirmationListener {

    // Null until onCreateOptionsMenu runs; kept so updateCurrentMember can retitle the abort item
    // later.
    private var optionsMenu: Menu? = null
    private var teamMembers: List<TeamMembersItemModel>? = null
    // Copied from the current member; if that member is missing or the field is null, the previous
    // value stays.
    private var challengeAdmin = false
    private var teamMemberId = 0
    // Falls back to 1 when the detail model is null; onStartChallenge compares it with
    // teamMemberCount.
    private var maxTeamMembers = 0
    private var recentSelectedUser = ""
    private var isInvitationSelected = false
    // Counts accepted team members only; outstanding invitations are not included.
    private var teamMemberCount = 0
    private var currentMember: TeamMembersItemModel? = null
    // Records which action the next confirmation dialog is for; it is set before each showDialog
    // call and reset to NONE when the user cancels.
    private var pendingAction = PendingAction.NONE
    // Stays -1 until onRemove stores the selected member's id.
    private var removeMemberId = -1

    private fun updateCurrentMember(list: List<TeamMembersItemModel>?) {
        // The first entry with isCurrentUser true; none, e.g. for a user who is only invited, or a
        // null list leaves currentMember null.
        currentMember = list?.firstOrNull { it?.isCurrentUser == true }
        currentMember?.isChallengeAdmin?.let { challengeAdmin = it }
        currentMember?.teamMemberId?.let { teamMemberId = it }

        // If the options menu has not been created yet, optionsMenu is null and the title is left
        // unchanged.
        if (challengeAdmin) {
            optionsMenu?.findItem(R.id.abortChallenge)
                ?.title = getString(R.string.option_activechallenge_abort_challenge)
        }
    }


    // The loading indicator shown here is hidden by observeShareCode when the result arrives.
    private fun requestShareCode(challengeId: Int) {
        showLoading()
        viewModel?.startSharing(challengeId)
    }

    private fun observeReminders() {
        // Bound to viewLifecycleOwner, so observation stops when the view is destroyed. A null
        // result goes to onError(null), which shows nothing.
        viewModel?.getReminderLiveData()?.observe(viewLifecycleOwner, Observer {
            hideLoading()
            if (it != null && it.isSuccess()) {
                val rootView = requireActivity().window.decorView.rootView
                if (isInvitationSelected) {
                    SnackbarUtil.showSuccess(rootView, getString(R.string.invitaion_alert_reminder, recentSelectedUser))
                } else {
                    SnackbarUtil.showSuccess(rootView, getString(R.string.invitaion_alert_datasource, recentSelectedUser))
                }
            } else {
                onError(it?.error)
            }
            // Both selection fields are cleared after success and after failure, so the next
            // reminder starts fresh.
            recentSelectedUser = ""
            isInvitationSelected = false
        })
    }

    private fun observeShareCode() {
        viewModel?.getSharingLiveData()?.observe(viewLifecycleOwner, Observer {
            hideLoading()
            if (it != null && it.isSuccess()) {
                // Caching the code lets a later onAddMember open the invite screen directly
                // instead of requesting the code again.
                teamCode = it.value?.groupShareCode ?: ""
                val activity = requireActivity()
                val context = requireContext()
                activity.startActivity(InviteTeamMemberActivity.newIntent(context, teamCode, challenge?.name ?: ""))
            } else {
                onError(it?.error)
            }
        })
    }

    override fun onReminder(
        id: Int,
        userName: String,
        isInvitation: Boolean
    ) {
        // Stored before the request so observeReminders can name the user and pick the message.
        recentSelectedUser = userName
        isInvitationSelected = isInvitation
        showLoading()
        // The reminder request and its analytics event run only when the challenge id is known.
        challenge?.id?.let { challengeId ->
            viewModel?.sendReminder(challengeId, id, isInvitation)
            analytics.logEvent("reminder_sent", "mission_id", null, challengeId)
        }
    }

    // Rebuilds the member list from accepted members plus unaccepted invitations, then sets the
    // status banner.
    override fun onDetailLoaded(model: ActiveChallengeDetailModel?) {
        maxTeamMembers = model?.maxTeamMembers ?: 1
        val invited = model?.notAcceptedInvitations
        teamMembers = model?.teamMembers
        val memberList = InvitationListBuilder.buildItems(invited, teamMembers)
        teamMemberCount = teamMembers?.size ?: 0
        rvMember.layoutManager = LinearLayoutManager(context)
        // Must run before the adapter is built, because the adapter receives challengeAdmin.
        updateCurrentMember(teamMembers)
        // The adapter is created only when challengeCode is non-null; otherwise the list gets a
        // null adapter and shows nothing.
        val adapter = challenge?.challengeCode?.let {
            ChallengeMembersAdapter(
                memberList,
                challengeAdmin,
                model?.canStart,
                model?.maxTeamMembers,
                model?.minTeamMembers,
                it,
                this, this, this
            )
        }
        rvMember.adapter = adapter
        val statusChallenge = model?.isAccomplished
        val context = requireContext()
        // isAccomplished true gives success colours, false gives the failed text, and null gives
        // the not-begun text. Only the null branch also makes the banner visible.
        if (statusChallenge != null) {

            if (statusChallenge) {
                rlStatusChallenge.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundSuccess))
                txtStatusChallengeMessage.text = getString(R.string.mission_active_status_accomplished)
                txtStatusChallengeMessage.setTextColor(ContextCompat.getColor(context, R.color.colorTextSuccess))
            } else {
                rlStatusChallenge.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundError))
                txtStatusChallengeMessage.text = getString(R.string.mission_active_status_failed)
                txtStatusChallengeMessage.setTextColor(ContextCompat.getColor(context, R.color.colorTextError))
            }

        } else {
            rlStatusChallenge.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundError))
            txtStatusChallengeMessage.text = getString(R.string.team_overview_status_not_begun)
            txtStatusChallengeMessage.setTextColor(ContextCompat.getColor(context, R.color.colorTextError))
            rlStatusChallenge.visibility = View.VISIBLE
        }
        // An empty code here makes onAddMember request a new one through requestShareCode.
        teamCode = model?.groupShareCode ?: ""
    }

    // Logs start events, marks the challenge as running, and swaps this fragment for the one
    // createStatusFragment picks.
    override fun onIdLoaded(challengeId: Int?) {
        if (challengeId != null) {
            analytics.logEvent("started", "mission_id", null, challengeId)
            teamMembers?.let {
                // With two or more accepted members, e.g. size 2, it logs the team event; with
                // exactly one it logs the solo event.
                val event = if (it.size > 1) "missie_team" else "missie_alleen"
                analytics.logEvent(event, "mission_id", null, challengeId)
            }
        }
        // Status and id are set before createStatusFragment so it picks the fragment for a running
        // challenge.
        challenge?.status = ChallengeStatus.toApiString(ChallengeStatus.RUNNING)
        challenge?.id = challengeId
        val nextFragmentPair = createStatusFragment(challenge, challengeRecentlyJoined = true)
        val fragmentManager = requireFragmentManager()
        replaceFragment(
            fragmentManager,
            nextFragmentPair.first,
            R.id.fragmentContainer,
            nextFragmentPair.second
        )
    }

    // Errors without a message are ignored.
    override fun onError(e: Throwable?) {
        e?.message?.let { showSnackBar(it) }
    }

    override fun onNotReady(msg: String) {
        SnackbarUtil.showError(requireActivity().window.decorView.rootView, msg)
    }

    // Does nothing when the challenge id is null. Otherwise it opens the invite screen with the
    // cached code, or fetches the code first when none is cached.
    override fun onAddMember(challengeCode: String, maxPossibleMembers: Int) {
        challenge?.id?.let {
            analytics.logEvent("voeg_vrienden_toe", "mission_id", null, it)
            if (teamCode.isNotEmpty()) {
                val activity = requireActivity()
                val context = requireContext()
                activity.startActivity(
                    InviteTeamMemberActivity.newIntent(
                        context,
                        teamCode,
                        challenge?.name ?: ""
                    )
                )
            } else {
                requestShareCode(it)
            }
        }
    }

    // Runs the action stored in pendingAction. A cancelled dialog only clears it.
    override fun onConfirmation(result: Boolean, requestCode: Int) {
        if (!result) {
            pendingAction = PendingAction.NONE
            return
        }
        showLoading()
        when (pendingAction) {
            PendingAction.ABORT -> {
                challenge?.id?.let {
                    viewModel?.abortChallenge(it)
                    analytics.logEvent("canceled", "mission_id", null, it)
                }
            }

            PendingAction.REMOVE_FROM_TEAM -> {
                // Leaving needs a current member; without one the branch stops here. The request
                // itself uses the teamMemberId field, and userId is used only for the analytics
                // event.
                val userId = currentMember?.teamMemberId ?: return
                challenge?.id?.let { viewModel?.removeFromTeam(it, teamMemberId, false) }
                // The analytics event is logged only when the challenge has a name.
                challenge?.name?.let {
                    analytics.logEvent("member_removed", "member_id", null, userId.toString())
                }
            }

            PendingAction.START -> {
                challenge?.id?.let { viewModel?.join(it) }
            }

            // Removes another member or withdraws an invitation, depending on
            // isInvitationSelected.
            PendingAction.REMOVE_MEMBER -> {
                showLoading()
                // The id and isInvitationSelected were stored by onRemove before the dialog opened.
                challenge?.id?.let { viewModel?.removeFromTeam(it, removeMemberId, isInvitationSelected) }
            }

            PendingAction.NONE -> Unit
        }
    }

    override fun onStartChallenge() {
        // Example: max 4 with only 1 accepted member asks for confirmation before starting alone.
        // Max 1, or 2 or more members, joins directly.
        if (maxTeamMembers > 1 && teamMemberCount == 1) {
            pendingAction = PendingAction.START
            val context = requireContext()
            val title = getString(R.string.alert_abortchallenge_title_text)
            val message = getString(R.string.alert_startchallenge_message_text)
            val confirmText = getString(R.string.alert_startchallenge_confirm_button_text)
            showDialog(
                context, title,
                message, confirmText, listener = this
            )
        } else {
            challenge?.id?.let { viewModel?.join(it) }
        }
    }

    // Stores the selection for the REMOVE_MEMBER branch of onConfirmation and asks the user to
    // confirm.
    override fun onRemove(memberId: Int, userName: String, isInvitation: Boolean) {
        recentSelectedUser = userName
        removeMemberId = memberId
        isInvitationSelected = isInvitation
        pendingAction = PendingAction.REMOVE_MEMBER
        val context = requireContext()
        val message = getString(R.string.alert_teammember_remove_message_text, userName)
        val confirmText = getString(R.string.alert_teammember_remove_confirmButton_text)
        showDialog(
            context,
            message = message, positiveButtonText = confirmText, listener = this
        )
    }

    // Admins refresh the challenge status here; other members are sent back to the overview tab.
    override fun onMarkedComplete() {
        hideLoading()
        if (challengeAdmin) {
            updateChallengeStatus()
        } else {
            navigateToOverview()
        }
    }

    // Requires the host activity to be HomeActivity; the cast fails otherwise.
    private fun navigateToOverview() {
        (activity as HomeActivity).setSelectedTab(R.id.bottomNavigationOverview)
    }

    override fun onLeftChallenge() {
        navigateToOverview()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment would not receive onCreateOptionsMenu, and the abort/leave
        // item would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.team_challenge_status_menu, menu)
        // Stored so updateCurrentMember can change the item's title once the user is known to be
        // admin.
        optionsMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_team_challenge_status, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The same menu item aborts the challenge for admins and leaves the team for everyone
        // else; each path sets pendingAction before opening its dialog.
        if (item?.itemId == R.id.abortChallenge) {
            val context: Context = requireContext()
            if (challengeAdmin) {
                pendingAction = PendingAction.ABORT
                val title = getString(R.string.alert_abortchallenge_title_text)
                val message = getString(R.string.alert_abortchallenge_message_text)
                val confirmText = getString(R.string.alert_abortchallenge_confirm_button_text)
                showDialog(
                    context, title,
                    message, confirmText, listener = this
                )
            } else {
                pendingAction = PendingAction.REMOVE_FROM_TEAM
                val message = getString(R.string.alert_teammember_active_leaveteam_message_text)
                val confirmText = getString(R.string.alert_teammember_active_leaveteam_button_confirm)
                showDialog(
                    context,
                    message = message, positiveButtonText = confirmText, listener = this
                )
            }
        }
        // The super result is returned even when the item was handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(
            requireActivity(),
            "state_mission_details_prestart_team_screen"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtViewLabel.text = challenge?.name
        txtViewSubLabel.text = challenge?.description
        frmLayoutParent.loadImage(challenge?.image)
        // The observers are tied to the view lifecycle, so they are registered again each time a
        // view is created. They are registered before updateChallengeStatus is called.
        observeDetail()
        observeStatusId()
        observeLeave()
        observeComplete()
        updateChallengeStatus()
        observeReminders()
        observeShareCode()
    }

    // NONE is the idle state; onConfirmation does nothing for it.
    private enum class PendingAction {
        ABORT, REMOVE_FROM_TEAM, REMOVE_MEMBER, START, NONE
    }
}
